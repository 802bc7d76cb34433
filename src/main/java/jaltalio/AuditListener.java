package jaltalio;

import java.util.List;

/**
 * Interfaces implemented by objects that need to be notified of changes to the
 * AuditStore.
 */
public interface AuditListener
{
	/**
	 * Notifies the listener that the audits of the given SBS node(s) have
	 * changed.
	 * 
	 * @param newSnapshots
	 *       A <strong>List</strong> of <strong>Pairs</strong> representing the
	 *       (<i>node</i>, <i>audit</i>) pairs of each SBS node
	 *       with a new audit value.
	 * 
	 * @param oldSnapshots 
	 *       A corresponding <strong>List</strong> holding each 
	 *       of the previous audit values, <i>null</i> where a node had none.
	 */
	public void onAuditsUpdated(List newSnapshots, List oldSnapshots);

	/**
	 * Notifies the listener that the store was given a new set of audits.
	 * 
	 * @param hasAudits
	 *      <strong>false</strong> iff the store holds no audits.
	 */
	public void onHasAuditsChanged(boolean hasAudits);
}
