package jaltalio;

/**
 * This class helps collect statistics about a set of diff/merge nodes in a {@link DiffReporter}
 * merge tree.
 */
public class TreeStatistics {

	private final DiffReporter report;
	private int treeDepth;
	private int nodeCount;
	private int changeCount;
	private int conflictCount;
	/** number of nodes with changes that have merge result available */
	private int mergeableChangeCount;
	/** {@link ExecutionStatus#EXECUTED_WITH_ERROR} count of mergeable changes */
	private int mergeableChangeErrorCount;
	/** {@link ExecutionStatus#EXECUTED_WITH_WARN} count of mergeable changes */
	private int mergeableChangeWarnCount;
	/** {@link ExecutionStatus#EXECUTED_OK} count of mergeable changes */
	private int mergeableChangeOkCount;
	/** number of nodes with conflicts that have merge result available */
	private int mergeableConflictCount;
	/** {@link ExecutionStatus#EXECUTED_WITH_ERROR} count of mergeable conflicts */
	private int mergeableConflictErrorCount;
	/** {@link ExecutionStatus#EXECUTED_WITH_WARN} count of mergeable conflicts */
	private int mergeableConflictWarnCount;
	/** {@link ExecutionStatus#EXECUTED_OK} count of mergeable conflicts */
	private int mergeableConflictOkCount;
	/** true if audit review stats should be collected */
	private boolean reviewEnabled;
	private int reviewedCount;

	/**
	 * Without a reporter compute only resets the counts.
	 */
	public TreeStatistics() {
		this(null);
	}

	public TreeStatistics(DiffReporter report) {
		this.report = report;
		reset();
	}

	/**
	 * Compute statistics for this instance. Active audits are counted when review is enabled.
	 */
	public void compute() {
		// All counters are cleared first so compute can be repeated.
		reset();
		if ( report != null ) {
			// Review counting is decided once per compute call before the walk.
			this.reviewEnabled = TagUtil.isProfessional() && AuditStore.hasAudits();
			collectStats(report.getRoot(), 0);
		}
	}

	/**
	 * The root is level 0, so treeDepth is the deepest child level.
	 */
	void collectStats(MergeNode2 parent, int level) {
		collectNode(parent, level);
		MergeNode2[] children = parent.getChildren();
		for ( int i = 0; i < children.length; i++ ) {
			collectStats(children[i], level + 1);
		}
	}

	void reset() {
		treeDepth = 0;
		nodeCount = 0;
		changeCount = 0;
		conflictCount = 0;
		mergeableChangeCount = 0;
		mergeableChangeErrorCount = 0;
		mergeableChangeWarnCount = 0;
		mergeableChangeOkCount = 0;
		mergeableConflictCount = 0;
		mergeableConflictErrorCount = 0;
		mergeableConflictWarnCount = 0;
		mergeableConflictOkCount = 0;
		reviewedCount = 0;
	}

	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("treeDepth=");
		buf.append(treeDepth);
		buf.append(" nodeCount=");
		buf.append(nodeCount);
		buf.append(" changeCount=");
		buf.append(changeCount);
		buf.append(" conflictCount=");
		buf.append(conflictCount);
		buf.append(" mergeableChangeCount=");
		buf.append(mergeableChangeCount);
		buf.append(" mergeableChangeErrorCount=");
		buf.append(mergeableChangeErrorCount);
		buf.append(" mergeableChangeWarnCount=");
		buf.append(mergeableChangeWarnCount);
		buf.append(" mergeableChangeOkCount=");
		buf.append(mergeableChangeOkCount);
		buf.append(" mergeableConflictCount=");
		buf.append(mergeableConflictCount);
		buf.append(" mergeableConflictErrorCount=");
		buf.append(mergeableConflictErrorCount);
		buf.append(" mergeableConflictWarnCount=");
		buf.append(mergeableConflictWarnCount);
		buf.append(" mergeableConflictOkCount=");
		buf.append(mergeableConflictOkCount);
		buf.append(" reviewedCount=");
		buf.append(reviewedCount);
		return buf.toString();
	}

	/**
	 * A conflict node is never also counted as a change, even when it has changes.
	 */
	void collectNode(MergeNode2 node, int level) {
		this.treeDepth = Math.max(this.treeDepth, level);
		this.nodeCount++;

		boolean isConflict = isConflictNode(node);
		boolean isChange = DiffNodes.hasChanges(node);

		if ( isConflict ) {
			this.conflictCount++;
			if ( DiffNodes.hasUnprunedResult(node) ) {
				this.mergeableConflictCount++;
				// Statuses other than error, warn or OK add to the mergeable count only.
				ExecutionStatus execStatus = node.getResult().getMergeNode().getStatus();
				switch (execStatus) {
				case EXECUTED_WITH_ERROR:
					this.mergeableConflictErrorCount++;
					break;
				case EXECUTED_WITH_WARN:
					this.mergeableConflictWarnCount++;
					break;
				case EXECUTED_OK:
					this.mergeableConflictOkCount++;
					break;
				}
			}
		} else if ( isChange ) {
			this.changeCount++;
			if ( DiffNodes.hasUnprunedResult(node) ) {
				this.mergeableChangeCount++;
				ExecutionStatus execStatus = node.getResult().getMergeNode().getStatus();
				switch (execStatus) {
				case EXECUTED_WITH_ERROR:
					this.mergeableChangeErrorCount++;
					break;
				case EXECUTED_WITH_WARN:
					this.mergeableChangeWarnCount++;
					break;
				case EXECUTED_OK:
					this.mergeableChangeOkCount++;
					break;
				}
			}
		}

		// if review stats are not required, short circuit
		if ( !this.reviewEnabled )
			return;

		// review the category of this node only if a diff occurs
		if ( isConflict || isChange ) {
			// review audit for this node if any and increment review counter if active snapshots
			// are present
			Snapshot audit = AuditStore.getInstance().getAudit(node);
			if ( audit != null && audit.isActive() ) {
				this.reviewedCount++;
			}
		}
	}

	/**
	 * A node without a merge result is never a conflict.
	 */
	private boolean isConflictNode(MergeNode2 node) {
		return node.getResult() != null && node.isConflicted();
	}

	public DiffReporter getReport() {
		return report;
	}

	public int getChangeCount() {
		return changeCount;
	}

	public int getConflictCount() {
		return conflictCount;
	}

	public int getMergeableChangeCount() {
		return mergeableChangeCount;
	}

	public int getMergeableChangeErrorCount() {
		return mergeableChangeErrorCount;
	}

	public int getMergeableChangeWarnCount() {
		return mergeableChangeWarnCount;
	}

	public int getMergeableChangeOkCount() {
		return mergeableChangeOkCount;
	}

	public int getMergeableConflictCount() {
		return mergeableConflictCount;
	}

	public int getMergeableConflictErrorCount() {
		return mergeableConflictErrorCount;
	}

	public int getMergeableConflictWarnCount() {
		return mergeableConflictWarnCount;
	}

	public int getMergeableConflictOkCount() {
		return mergeableConflictOkCount;
	}

	public int getReviewedCount() {
		return reviewedCount;
	}

}
