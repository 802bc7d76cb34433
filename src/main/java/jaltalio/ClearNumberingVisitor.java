/*
 * Node visitor that sets every node's fcc id to null and never stops the walk.
 */
package jaltalio;

class ClearNumberingVisitor implements NodeVisitor2 {
	final DiffReporter reporter;

	ClearNumberingVisitor(DiffReporter reporter) {
		this.reporter = reporter;
	}

	@Override
	public boolean enterNode(MergeNode2 node) {
		node.setFccId(null);
		return true;
	}

	@Override
	public boolean leaveNode(MergeNode2 node) {
		return true;
	}

}
