/*
 * Holds the child attributes of left, base and right for merging. Each side starts with a copy of
 * its ports. Under the ALWAYS and WHENONEOVERRIDES modes, each side also gets the properties it
 * overrides. A missing side gets an empty list, and the getters return fresh arrays.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class ChildMergeState {
	private final Element2 left;
	private final Element2 base;
	private final Element2 right;
	private List leftChildren;
	private List baseChildren;
	private List rightChildren;

	final ThreeWayDiff matcher;

	public ChildMergeState(ThreeWayDiff matcher, Element2 left, Element2 base, Element2 right, OverrideMode override) {
		this.matcher = matcher;
		this.left = left;
		this.base = base;
		this.right = right;
		// Collections.emptyList is immutable, but addOverridingChildren only appends to the list
		// of a non-null side, so that list is never modified.
		this.leftChildren = left != null ? new ArrayList(left.getAttributes().getPorts()) : Collections.emptyList();
		this.baseChildren = base != null ? new ArrayList(base.getAttributes().getPorts()) : Collections.emptyList();
		this.rightChildren = right != null ? new ArrayList(right.getAttributes().getPorts()) : Collections.emptyList();
		
		// WHENONEOVERRIDES and ALWAYS pull in overriding children; NEVER keeps just the
		// ports.
		if(override == OverrideMode.WHENONEOVERRIDES || override == OverrideMode.ALWAYS) {
			addOverridingChildren();
		}
	}
	
	/**
	 * For each present side, the identifiers from collectIdentifiers that are not among that
	 * side's attribute names are looked up with getProperty when the element is a PropertySource,
	 * and any properties found are appended. Example: with ids {A, B, C} and left names {A}, left
	 * tries B and C; if only B exists, B is appended.
	 */
	private void addOverridingChildren() {
		List leftOver = new ArrayList();
		List baseOver = new ArrayList();
		List rightOver = new ArrayList();
	
		Set ids = matcher.collectIdentifiers(left, base, right);
		
		if(left != null) {
			Set leftPorts = new HashSet(ids);
			leftPorts.removeAll(left.getAttributes().getNames());
			for (Iterator i = leftPorts.iterator(); i.hasNext();) {
				String id = (String) i.next();
				if(left instanceof PropertySource) {
					Attribute prop = ((PropertySource)left).getProperty(id);
					if(prop != null) {
						leftOver.add(prop);
					}
				}
			}
		}
		if(base != null) {
			Set basePorts = new HashSet(ids);
			basePorts.removeAll(base.getAttributes().getNames());
			for (Iterator i = basePorts.iterator(); i.hasNext();) {
				String id = (String) i.next();
				if(base instanceof PropertySource) {
					Attribute prop = ((PropertySource)base).getProperty(id);
					if(prop != null) {
						baseOver.add(prop);
					}
				}
			}
		}
		if(right != null) {
			Set rightPorts = new HashSet(ids);
			rightPorts.removeAll(right.getAttributes().getNames());
			for (Iterator i = rightPorts.iterator(); i.hasNext();) {
				String id = (String) i.next();
				if(right instanceof PropertySource) {
					Attribute prop = ((PropertySource)right).getProperty(id);
					if(prop != null) {
						rightOver.add(prop);
					}
				}
			}
		}
		
		// A list is re-sorted by name only when something was added; otherwise the port order
		// stays as given.
		if(!leftOver.isEmpty()) {
			leftChildren.addAll(leftOver);
			Collections.sort(leftChildren, ElementComparators.byName());
		}
		if(!baseOver.isEmpty()) {
			baseChildren.addAll(baseOver);
			Collections.sort(baseChildren, ElementComparators.byName());
		}
		if(!rightOver.isEmpty()) {
			rightChildren.addAll(rightOver);
			Collections.sort(rightChildren, ElementComparators.byName());
		}
	}

	/**
	 * Every element must be an Attribute, or toArray throws ArrayStoreException.
	 */
	public Attribute[] getLeftChildren() {
		return (Attribute[]) leftChildren.toArray(new Attribute[leftChildren.size()]);
	}

	public Attribute[] getBaseChildren() {
		return (Attribute[]) baseChildren.toArray(new Attribute[baseChildren.size()]);
	}

	public Attribute[] getRightChildren() {
		return (Attribute[]) rightChildren.toArray(new Attribute[rightChildren.size()]);
	}

}
