/*
 * Contract for one merge step: execute applies it through a MatlabEngine with a shared mapping
 * table, and the other methods expose its name, kind, state, sub-actions, dependencies and related
 * elements.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public interface MergeAction2 {

	public void execute(HashMap ht, MatlabEngine eng, ExecutionMode executionMode);
	
	public ExecutionResult getMergeNode();

	public String getName();
	
	public boolean isEnabled();
	
	public ActionKind getActionKind();
	
	public MergeNode2 getContext();
	
	public boolean isUndoable();
	
	public boolean isTargetAware();
	
	public boolean isValid();

	public void addSubAction(MergeAction2 action);

	public ArrayList getChildren();

	public Set getDependencies();

	public void collectItems(ArrayList items, HashSet visited);

	public ArrayList getRelatedElements();
}
