package jaltalio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Collects child nodes carrying merge actions: delete-line actions when a node
 * is entered, the other actions sorted by precedence when it is left.
 * 
 */
public class FilteredNodeCollector implements NodeVisitor2 {

	private final List nodes = new LinkedList();
	private final ProgressMonitor2 monitor; // not used
	
	public FilteredNodeCollector(ProgressMonitor2 monitor) {
		this.monitor = monitor;
	}

	@Override
	public boolean enterNode(MergeNode2 node) {
		// add all delete-line actions
		for (MergeNode2 child : node.getChildren()) {
			AbstractMergeAction action = child.getResult();
			if (action != null) {
				// Delete-line actions are collected on entry, so for each node they come before
				// the node's other actions, which are collected on leave.
				if (
							(action instanceof DeleteLineAction) &&
							(!MergeUtils.hasUnchangedSource(child))) {
					// add to final list
					nodes.add(child);
				} 
			}
		}
		
		return true;
	}

	@Override
	public boolean leaveNode(MergeNode2 node) {
		// add all other actions
		List list = new ArrayList();
		for (MergeNode2 child : node.getChildren()) {
			AbstractMergeAction action = child.getResult();
			if (action != null) {
				if (
							(!(action instanceof DeleteLineAction)) &&
							(!MergeUtils.hasUnchangedSource(child))) {
					list.add(child);
				}
			}
		}
		// Only the non-delete actions of one node are sorted by precedence; the global list keeps
		// visit order between nodes.
		Collections.sort(list, PrecedenceComparator.INSTANCE);
		
		// add to final list
		nodes.addAll(list);
		
		return true;
	}

	public List getNodes() {
		return nodes;
	}

}
