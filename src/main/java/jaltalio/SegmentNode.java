/*
 * Records a merge node's position as a chain of SegmentKeys from the root, so the corresponding
 * node can be found in another tree. forNode builds the chain by recursing through parent nodes
 * and caches each result in a WeakHashMap keyed by node, so an entry can go once its node is no
 * longer strongly reachable. findMatch walks the chain from the top: the root segment is checked
 * against the given node, then each level takes the first child that shares a key.
 */
package jaltalio;

import java.util.WeakHashMap;

public class SegmentNode {

	private static final WeakHashMap cache = new WeakHashMap();

	/**
	 * A cached node returns at once; otherwise the parent's segment is built or fetched first, so
	 * each ancestor is computed at most once while it stays cached.
	 */
	public static final SegmentNode forNode(MergeNode2 node) {
		if (cache.containsKey(node)) {
			return (SegmentNode)cache.get(node);
		}
		MergeNode2 parentNode = node.getParent();
		if (parentNode != null) {
			SegmentNode parentSegment = forNode(parentNode);
			SegmentNode segmentNode = new SegmentNode(parentSegment, SegmentKey.fromNode(node));
			cache.put(node, segmentNode);
			return segmentNode;
		} else {
			SegmentNode segmentNode = new SegmentNode(SegmentKey.fromNode(node));
			cache.put(node, segmentNode);
			return segmentNode;
		}
	}
	
	private final SegmentNode parent;
	private final SegmentKey segment;

	public SegmentNode(SegmentKey key) {
		this(null, key);
	}

	public SegmentNode(SegmentNode parent, SegmentKey segment) {
		// A null segment is rejected, so every chain level has a key to compare.
		if (segment == null) throw new NullPointerException("segment cannot be null");
		this.parent = parent;
		this.segment = segment;
	}

	/**
	 * Expects the root of the other tree. The result is null as soon as any level finds no child
	 * sharing a key; when several children share one, the first in child order wins.
	 */
	public MergeNode2 findMatch(MergeNode2 node) {
		if (parent == null) {
			boolean match = segment.sharesKeyWith(SegmentKey.fromNode(node));
			return (match) ? node : null;
		}
		MergeNode2 parentNode = parent.findMatch(node);
		if (parentNode != null) {
			for (MergeNode2 child : parentNode.getChildren()) {
				if (segment.sharesKeyWith(SegmentKey.fromNode(child))) {
					return child;
				}
			}
		}
		return null;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((parent == null) ? 0 : parent.hashCode());
		result = prime * result + ((segment == null) ? 0 : segment.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SegmentNode other = (SegmentNode) obj;
		if (parent == null) {
			if (other.parent != null)
				return false;
		} else if (!parent.equals(other.parent))
			return false;
		if (segment == null) {
			if (other.segment != null)
				return false;
		} else if (!segment.equals(other.segment))
			return false;
		return true;
	}

}
