/*
 * Holds attributes that may repeat a name and sorts them by name, then by priority, only on
 * request. Each addition sets the sorted flag and sort clears it, so sortedList re-sorts only
 * after changes. asList and iteration show the current order as it stands. Lookups scan the list
 * in order and act on the first attribute whose name matches.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AttributeList implements Iterable {

	private List attributes;
	private boolean sorted;
	private Map index;

	public static final AttributeList EMPTY = new AttributeList(Collections.EMPTY_LIST);

	public AttributeList() {
		this.sorted = false;
		this.attributes = new ArrayList();
	}

	/**
	 * Copies the given attributes and sorts them at once, so the list starts in name order with
	 * the flag clear.
	 */
	public AttributeList(final Collection attributes) {
		this.sorted = false;
		this.attributes = new ArrayList(attributes);
		sort();
	}

	private void sort() {
		Collections.sort(this.attributes, AttributeComparator.getInstance());
		this.sorted = false;
	}

	/**
	 * Appends at the end and marks the list for re-sorting on the next sortedList call.
	 */
	public void add(final Attribute attribute) {
		this.attributes.add(attribute);
		this.sorted = true;
	}

	/**
	 * Gives the first attribute of that name the value of the given one, or adds the given one
	 * when the list has no attribute of that name.
	 */
	public void put(final Attribute attribute) {
		// Replaces the value in place, so the existing attribute keeps its own priority and the
		// given one is discarded.
		final Attribute existing = find(attribute.getName());
		if (existing != null) {
			existing.setValue(attribute.getValue());
		} else {
			add(attribute);
		}
	}

	/**
	 * An empty collection leaves the flag unchanged, so no needless re-sort follows.
	 */
	public void addAll(final Collection attributes) {
		this.attributes.addAll(attributes);
		if (!attributes.isEmpty()) {
			this.sorted = true;
		}
	}

	/**
	 * Linear scan that returns null when no name matches, including on an empty list.
	 */
	public Attribute find(final String name) {
		Attribute found = null;
		final Iterator it = this.attributes.iterator();
		while (it.hasNext()) {
			final Attribute attr = (Attribute) it.next();
			if (attr.getName().equals(name)) {
				found = attr;
				break;
			}
		}
		return found;
	}

	public String getValue(final String name) {
		String value = null;
		final Attribute attr = find(name);
		if (attr != null) {
			value = attr.getValue().toDisplayString();
		}
		return value;
	}

	/**
	 * Removes only the first attribute with that name and returns it, or null when none matches;
	 * later duplicates stay.
	 */
	public Attribute remove(final String attributeName) {
		int i = 0;
		Attribute attribute = null;
		while (i < this.attributes.size()) {
			if (!((Attribute) this.attributes.get(i)).getName().equals(attributeName)) {
				++i;
			} else {
				attribute = (Attribute) this.attributes.get(i);
				this.attributes.remove(i);
				if (this.index == null) {
					this.index = new HashMap();
				}
				this.index.put(attribute.getName(), attribute);
				break;
			}
		}
		return attribute;
	}

	/**
	 * Unlike remove, this drops every attribute with that name. It removes through the iterator so
	 * the scan is not disturbed by the removals.
	 */
	public void removeAll(final String attributeName) {
		final Iterator it = this.attributes.iterator();
		while (it.hasNext()) {
			final Attribute attribute = (Attribute) it.next();
			if (attribute.getName().equals(attributeName)) {
				it.remove();
			}
		}
	}

	public int size() {
		return this.attributes.size();
	}

	public List asList() {
		return Collections.unmodifiableList(this.attributes);
	}

	/**
	 * Sorts the backing list itself, so asList and iterator also see the new order afterwards.
	 */
	public List sortedList() {
		sortIfNeeded();
		return Collections.unmodifiableList(this.attributes);
	}

	/**
	 * Sorts a copy with Orderable.COMPARATOR, leaving the list and its flag untouched.
	 */
	public List sortedByName() {
		final List list = new ArrayList(this.attributes);
		Collections.sort(list, Orderable.COMPARATOR);
		return Collections.unmodifiableList(list);
	}

	@Override
	public Iterator iterator() {
		return this.attributes.iterator();
	}

	@Override
	public String toString() {
		return this.attributes.toString();
	}

	/**
	 * Builds a fresh set, so duplicate names appear once; attributes named a, b, a give {a, b}.
	 */
	public Set names() {
		final Set result = new HashSet(this.attributes.size());
		final Iterator it = this.attributes.iterator();
		while (it.hasNext()) {
			final Attribute attribute = (Attribute) it.next();
			result.add(attribute.getName());
		}
		return result;
	}

	private void sortIfNeeded() {
		if (this.sorted) {
			sort();
		}
	}

	public static final AttributeList empty() {
		return AttributeList.EMPTY;
	}

	/**
	 * The names of the attributes.
	 */
	public Set getNames() {
		return names();
	}

	/**
	 * The attributes in their order.
	 */
	public List getPorts() {
		return asList();
	}

	/**
	 * The display text of the named attribute, or null when it is absent.
	 */
	public String getString(final String name) {
		return getValue(name);
	}
}
