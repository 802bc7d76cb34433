package jaltalio;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The session's record per model element: the tree nodes that show the element and the
 * association it has been given. Elements are told apart by identity.
 */
public class AssociationMap {

	/**
	 * Keyed by identity, so elements that are equal but distinct each get their own entry.
	 */
	private final Map entries = new IdentityHashMap();

	/**
	 * The record of the element, created empty when the element has none yet.
	 */
	public Entry getEntry(Element2 element) {
		// Never returns null; each lookup of a new element adds an empty entry to the map.
		Entry entry = (Entry) entries.get(element);
		if (entry == null) {
			entry = new Entry();
			entries.put(element, entry);
		}
		return entry;
	}

	/**
	 * The record of one element.
	 */
	public static class Entry {
		private final List nodes = new ArrayList(1);
		private Association association;

		public void addNode(ThreeWayNode node) {
			// Uses equals, so a node that is already present is not added twice.
			if (!nodes.contains(node))
				nodes.add(node);
		}

		/**
		 * The first tree node registered for the element, or null.
		 */
		public ThreeWayNode getNode() {
			return nodes.isEmpty() ? null : (ThreeWayNode) nodes.get(0);
		}

		public List getNodes() {
			// The live list; changes to it change the entry.
			return nodes;
		}

		public Association association() {
			return association;
		}

		public void setAssociation(Association association) {
			this.association = association;
		}

		public boolean hasAssociation() {
			return association != null;
		}

		/**
		 * Forgets the association; the registered nodes stay.
		 */
		public void clear() {
			// The entry itself stays in the map, and getEntry will still return it.
			association = null;
		}
	}
}
