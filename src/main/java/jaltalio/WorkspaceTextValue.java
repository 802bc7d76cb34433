package jaltalio;

import org.w3c.dom.Element;

/**
 * A leaf value held as trimmed text, with no children.
 */
public class WorkspaceTextValue extends MatlabValue
{
	private final String text;
	
	/**
	 * DOM getAttribute gives "" when the class attribute is missing, so the superclass never
	 * receives null here.
	 */
	public WorkspaceTextValue(Element rootEl)
	{
		super(rootEl.getAttribute("class"));
		// Leading and trailing whitespace is dropped, so values that differ only in padding
		// compare equal.
		this.text = rootEl.getTextContent().trim();
	}
	
	@Override
	public String valueText()
	{
		return text;
	}
	
	@Override
	protected void mergeFrom(MatlabValue p)
	{
		// Cannot merge two text elements
	}
	
	@Override
	public MatlabValue getChild(Object index)
	{
		// Text elements cannot be indexed
		return MatlabValue.missingValue;
	}
	
	@Override
	public String childPath(Object child)
	{
		// Since text elements cannot be indexed, all paths are empty
		return "";
	}
	
	@Override
	public void pruneDeleted()
	{
		// Text values cannot have deletions
	}
	
	/**
	 * Only the trimmed text is hashed, matching equals, which compares only the text and not the
	 * class attribute.
	 */
	@Override
	public int hashCode()
	{
		return text.hashCode();
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		// An exact class match is required, so a subclass instance never equals a WorkspaceTextValue.
		if (obj == null || !obj.getClass().equals(this.getClass()))
			return false;
		WorkspaceTextValue other = (WorkspaceTextValue) obj;
		// compareTo returning 0 is the same test as String.equals.
		return text.compareTo(other.text) == 0;
	}
}
