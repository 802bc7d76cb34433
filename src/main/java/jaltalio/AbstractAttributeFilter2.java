package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Attribute filter given by a list of attribute names, each an exact name or a glob pattern. It
 * applies to any element path.
 */
public class AbstractAttributeFilter2 extends AbstractAttributeFilter implements Filter
{
	/** The priority of filters that do not name one. */
	public static final int DEFAULT_PRIORITY = MEDIUM;

	/** The attribute names and glob patterns as given. */
	protected final List attributeNames;

	/** The exact lowercase attribute names. */
	private final Set exactNames = new HashSet();

	/** The glob patterns compiled to regular expressions. */
	private final Set attributePatterns = new HashSet();

	public AbstractAttributeFilter2(String name, FilterMode mode, int priority, boolean enabled, List attributeNames) {
		super(name, mode, priority, enabled);
		// Copied, so later changes to the caller's list do not reach this filter.
		this.attributeNames = new ArrayList(attributeNames);
		buildAttributeLookup();
	}

	/** Rebuilds the exact names and patterns from the attribute names. */
	protected void buildAttributeLookup() {
		// Cleared first so names dropped by setAttributeNames stop matching.
		exactNames.clear();
		attributePatterns.clear();
		for (Iterator it = attributeNames.iterator(); it.hasNext();) {
			// Names are lowercased before sorting into exact and glob; entries differing only in
			// case collapse into one.
			String attributeName = ((String) it.next()).toLowerCase();
			if (isGlob(attributeName)) {
				attributePatterns.add(globToPattern(attributeName));
			} else {
				exactNames.add(attributeName);
			}
		}
	}

	/** The attribute names and patterns as given, in their order. */
	public List getAttributeNames() {
		// The live list is returned; editing it directly does not rebuild the exact names and
		// patterns.
		return attributeNames;
	}

	/** Replaces the attribute names and patterns. */
	public void setAttributeNames(Collection names) {
		attributeNames.clear();
		attributeNames.addAll(names);
		buildAttributeLookup();
	}

	@Override
	protected Set getExactNames() {
		return exactNames;
	}

	@Override
	public Set getPatterns() {
		return attributePatterns;
	}

	@Override
	public boolean appliesTo(Element2 node) {
		// Applies to every element, so matchesAttribute always checks the names and never takes
		// its not-applies branch.
		return true;
	}
}
