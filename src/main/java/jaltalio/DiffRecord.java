package jaltalio;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Represents a difference in a single workspace entry between MATLAB workspaces.
 */
public class DiffRecord
{
	private final String name;
	private final MatlabValue base;
	private final MatlabValue target;
	private final MatlabValue contrib;
	
	private DiffRecord(String name, MatlabValue base, MatlabValue target,
	    MatlabValue contrib)
	{
		this.name = name;
		this.base = base;
		this.target = target;
		this.contrib = contrib;
	}
	
	/**
	 * Parses a DiffRecord from the given XML element.
	 * 
	 * @param diffEl
	 *            The XML element to parse.
	 * @param isTwoWayMerge
	 *            True if there is no base, so the base statuses are not read.
	 * @return A new DiffRecord object representing the tree diff.
	 */
	public static DiffRecord parse(Element diffEl, boolean isTwoWayMerge)
	{
		String name = diffEl.getAttribute("name");
		// fromCode throws on an unknown or absent tcStatus, which aborts the parse of this record.
		DiffStatus tcStatus = DiffStatus.fromCode(diffEl.getAttribute("tcStatus"));
		DiffStatus bcStatus;
		DiffStatus btStatus;
		
		if (isTwoWayMerge) {
			// These two conditions are always true in a two-way merge.
			bcStatus = DiffStatus.NOT_PRESENT_IN_TWO_WAY;
			btStatus = DiffStatus.NOT_PRESENT_IN_TWO_WAY;
		} else {
			// These two values are available in a three-way merge.
			bcStatus = DiffStatus.fromCode(diffEl.getAttribute("bcStatus"));
			btStatus = DiffStatus.fromCode(diffEl.getAttribute("btStatus"));
		}
		MatlabValue baseVal;
		MatlabValue targetVal;
		MatlabValue contribVal;
		// Calculate the base value
		Element baseEl = findChild(diffEl, "Base");
		if (baseEl != null)
			baseVal = MatlabValueFactory.fromElement(baseEl);
		else
			baseVal = MatlabValue.missingValue;
		// Calculate the target value
		Element targetEl = findChild(diffEl, "Target");
		if (targetEl != null) {
			targetVal = MatlabValueFactory.fromElement(targetEl);
			// Fill in the parts from the base value, then prune the deleted parts.
			targetVal.assign(baseVal);
			targetVal.pruneDeleted();
		} else if (btStatus == DiffStatus.UNCHANGED) {
			targetVal = baseVal;
		} else {
			targetVal = MatlabValue.missingValue;
		}
		// Calculate the contributor value
		Element contribEl = findChild(diffEl, "Contrib");
		if (contribEl != null) {
			contribVal = MatlabValueFactory.fromElement(contribEl);
			// Fill in the parts from the base and target values, then prune the
			// deleted parts.
			contribVal.assign(baseVal);
			// Base is merged first and target second, so target content is applied over base.
			contribVal.assign(targetVal);
			contribVal.pruneDeleted();
		} else if (bcStatus == DiffStatus.UNCHANGED) {
			contribVal = baseVal;
		} else if (tcStatus == DiffStatus.UNCHANGED) {
			contribVal = targetVal;
		} else {
			contribVal = MatlabValue.missingValue;
		}
		return new DiffRecord(name, baseVal, targetVal, contribVal);
	}
	
	private static Element findChild(Element parent, String name)
	{
		// This searches all descendants, not only direct children, and takes the first match in
		// document order.
		NodeList children = parent.getElementsByTagName(name);
		if (children.getLength() == 0)
			return null;
		return (Element) children.item(0);
	}
	
	public MatlabValue getBase()
	{
		return base;
	}
	
	public MatlabValue getTarget()
	{
		return target;
	}
	
	public MatlabValue getContrib()
	{
		return contrib;
	}
	
	public String getName()
	{
		return name;
	}
}
