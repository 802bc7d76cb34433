/*
 * Copies the parameters of one Stateflow element from a contributor model to a target model
 * through MATLAB, as a conflict-free update action. execute binds both elements' paths to fresh
 * MATLAB variables and calls one of two MATLAB functions. Functions inside an EM chart are handled
 * through their containing elements; every other element also gets the property names from
 * buildParams. On success the source variable key is mapped to the destination key in the shared
 * map, and applyState may update the target's key attribute. On failure the error is recorded in
 * the status and execution stops.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class StateflowElementUpdate extends ConflictFreeAction {

  private static final Logger logger = Logger
      .getLogger(StateflowElementUpdate.class);
  // an action copies from contributor to target
  protected final NamedObject contributor;
  protected final NamedObject target;
  private String srcVarName;
  private String dstVarName;
  protected final List extraParams;

  /**
   * Holds the target's key attribute value captured on first-time execution; UNDO writes it back.
   */
  private AbstractValue savedState;

  public StateflowElementUpdate(MergeNode2 node, File srcModel,
      File dstModel, NamedObject target,
      NamedObject contributor, List extraParams) {
    super(node, srcModel, dstModel, ActionKind.UPDATE_IN_TARGET);
    
    this.contributor = contributor;
    this.target = target;
    this.extraParams = extraParams;
    // describe reads contributor, so it must run after that field is set.
    this.name = this.describe();
  }

  @Override
  public void execute(HashMap xmap, MatlabEngine engine, ExecutionMode mode) {
	markModified();
    try {
      unlockElements(engine);
      if (this.contributor instanceof StateflowFunction
          && ((StateflowFunction) this.contributor).isInEmChart()) {
        // Stateflow functions are updated through their containing elements.
        String srcFullPath = StateflowMergeUtils.prefixForElement(engine, this.getDestinationName(), (NamedObject)this.contributor.getContainer());
        this.srcVarName = engine.newVariable("sm_var_srcSfObj");
        engine.assignVariable(this.srcVarName, srcFullPath);
        
        String dstFullPath = StateflowMergeUtils.prefixForElement(engine, this.getSourceName(), (NamedObject)target.getContainer());
        this.dstVarName = engine.newVariable("sm_var_dstSfObj");
        engine.assignVariable(this.dstVarName, dstFullPath);
        
        String[] parmList = new String[2];
        parmList[0] = this.srcVarName;
        parmList[1] = this.dstVarName;
        // Only the two variable names are passed, with no property list.
        engine.callFunction(ResponseFields.errorFields,
            "sm_set_slEMFunction_block_params", parmList);
        SimulinkModelUtil.checkResult(engine,
            "sm_set_slEMFunction_block_params");

      } else {
	      String srcFullPath = StateflowMergeUtils.prefixForElement(engine, this.getDestinationName(), this.contributor);
	      this.srcVarName = engine.newVariable("sm_var_srcSfObj");
	      engine.assignVariable(this.srcVarName, srcFullPath);
	
	      String dstFullPath = StateflowMergeUtils.prefixForElement(engine, this.getSourceName(), this.target);
	      this.dstVarName = engine.newVariable("sm_var_dstSfObj");
	      engine.assignVariable(this.dstVarName, dstFullPath);
	      
	      List params = this.buildParams();
	
	      // Argument layout: source variable, destination variable, then each property name from
	      // buildParams in order.
	      String[] parmList = new String[2 + params.size()];
	      parmList[0] = this.srcVarName;
	      parmList[1] = this.dstVarName;
	      int index = 2;
	      for (Iterator iter = params.iterator(); iter.hasNext();) {
	        parmList[index++] = (String)iter.next();
	      }
	      String[] retFields = {"retValue", "errorMsg", "sm_set_props", "sm_unset_props"};
	      engine.callFunction(retFields,
	          "sm_set_stateflow_block_params", parmList);
	      SimulinkModelUtil.checkResult(engine,
	          "sm_set_stateflow_block_params");
      }
      
      logger.info("Contributor Stateflow element: " + StateflowMergeUtils.fullPath(this.contributor));
      logger.info("Target Stateflow element: " + StateflowMergeUtils.fullPath(this.target));
      String var = "sm_unset_props";
      // The result variables are logged only when present and non-empty; they do not change the
      // status.
      if (engine.hasVariable(var)) {
        var = engine.getVariable(var);
        if (var.isEmpty() == false) {
          logger.info("Unset props for " + this.contributor.getLabel() + " element: " + var);
        }
      }
      var = "sm_set_props";
      if (engine.hasVariable(var)) {
        var = engine.getVariable(var);
        if (var.isEmpty() == false) {
          logger.info("Set props for " + this.contributor.getLabel() + " element: " + var);
        }
      }
    } catch (Exception e) {
      status.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
      this.status.setException(new MergeActionException(
          MergeElementKind.STATEFLOW_ELEMENT, 
          StateflowMergeUtils.fullPath(this.contributor),
          e));
      // Returning here skips applyState and the mapping, so a failed action leaves xmap untouched.
      return;
    }
    
    // Junctions and charts never take this step, and neither does an element whose target parent
    // is the counterpart of its contributor's parent.
    if (this.isGeneralElement() && this.hasDifferentParents()) {
    	this.applyState(this.target, mode);
    }

    xmap.put(this.srcReference(), this.dstReference());
    status.setStatus(ExecutionStatus.EXECUTED_OK);
  }

  public List getExtraParams() {
    return this.extraParams;
  }

  private boolean isGeneralElement() {
	  if (this.contributor instanceof Junction) return false;
	  if (this.contributor instanceof StateflowChart) return false;
	  return true;
  }

  /**
   * Example: on first-time execution the old value of the target's key attribute is saved and
   * replaced by the contributor's value. On UNDO the saved value is written back. In any other
   * mode the contributor's value is applied again without saving.
   */
  public void applyState(NamedObject target, ExecutionMode mode) {
	  String key = target.getKey();
	  Attribute keyPort = target.getConfigSet().find(key);
	  if (mode == ExecutionMode.FIRST_TIME_EXECUTION) {
		this.savedState = keyPort.getValue();
	  }
	  AbstractValue savedState = this.savedState;
	  if (mode != ExecutionMode.UNDO) {
		  savedState = this.contributor.getConfigSet().find(key).getValue();
	  }
	  keyPort.setValue(savedState);
  }
  
  /**
   * @return a List<String>
   */
  protected List buildParams() {
    // Example: a chart with the option disabled yields 'Position', 'Editor.WindowPosition',
    // 'Dirty'.
    List result = new LinkedList();
    
    if (!SessionState.getInstance().isOptionEnabled()) {
        result.add("'Position'");
    }
    if (this.contributor instanceof StateflowFunction || this.contributor instanceof StateflowData) {
        result.add("'LabelString'");
    } if (this.contributor instanceof StateflowChart) {
    	result.add("'Editor.WindowPosition'");
    	result.add("'Dirty'");
    }

   
    return result;
  }

  /**
   * @return true if contributor and target are on different parent element.
   */
  public boolean hasDifferentParents() {
    // The parents differ when the target's parent is not the counterpart of the contributor's.
    ThreeWayNode parentNode = SessionState.getInstance().getHistory().getEntry(this.contributor.getParent()).getNode();
    // Parents are compared by reference, and a missing history node counts as the same parent.
    return parentNode != null && parentNode.getBase() != target.getParent();
  }
  
  private MergeKey dstReference() {
    return new StringKey(this.dstVarName);
  }

  private MergeKey srcReference() {
    return new StringKey(this.srcVarName);
  }

  public String describe() {
    // For a machine the path shown is its own; for anything else it is the parent's.
    NamedObject parentBlock = this.contributor instanceof StateflowMachine?this.contributor:(NamedObject)this.contributor.getParent();
    return LocalizedMessages.formatMessage2(MessageKey
        .merge_action_update_stateflow_element_params, this.contributor.getTypeName(), 
        this.contributor.getLabel(), StateflowMergeUtils.fullPath(parentBlock));
  }
  
  public NamedObject getContributor() {
    return this.contributor;
  }
}
