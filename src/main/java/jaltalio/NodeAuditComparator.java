package jaltalio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A Comparator for MergeNode2 objects that factors in the tags assigned to nodes
 * - in addition to a possible "delegate" comparator.
 * 
 */
public class NodeAuditComparator implements Comparator
{
	private final Comparator delegate;

	public NodeAuditComparator()
	{
		this(null);
	}

	public NodeAuditComparator(Comparator delegate)
	{
		this.delegate = delegate;
	}

	/**
	 * Audited nodes sort before nodes without an audit. Between audited nodes, the tags are sorted
	 * by name and compared position by position. Ties then go to the node with more tags: with 3
	 * tags against 2, c2 - c1 = -1, so the first node comes first. The delegate decides last.
	 */
	public int compareNodes(MergeNode2 node1, MergeNode2 node2)
	{
		Snapshot audit1 = AuditStore.getInstance().getAudit(node1);
		Snapshot audit2 = AuditStore.getInstance().getAudit(node2);

		// check if either one has an audit
		if (audit1 == null)
		{
			if (audit2 == null)
				return 0;
			return 1;
		}

		if (audit2 == null)
		{
			return -1;
		}

		// check tags
		List tags1 = new ArrayList(audit1.getTags()); // coerce the Collection to a List
		List tags2 = new ArrayList(audit2.getTags());

		Collections.sort(tags1);
		Collections.sort(tags2);

		int c1 = tags1.size();
		int c2 = tags2.size();
		int min = Math.min(c1, c2);

		for (int i = 0; i < min; i++)
		{
			AuditTag t1 = (AuditTag)tags1.get(i);
			AuditTag t2 = (AuditTag)tags2.get(i);

			int compare = t1.compareByName(t2);
			if (compare != 0)
				return compare;
		}

		// all shared tags are the same
		if (c1 != c2)
			return c2 - c1; // prefer nodes with more tags

		// fall back to the delegate comparator, if any
		if (delegate != null)
			return delegate.compare(node1, node2);

		return 0;
	}

	/*
	 * (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Object object1, Object object2)
	{
		return compareNodes((MergeNode2)object1, (MergeNode2)object2);
	}
}
