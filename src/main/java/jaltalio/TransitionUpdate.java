/*
 * Copies the five properties listed in buildParams from a contributor Stateflow transition to a
 * target transition by calling the MATLAB function sm_set_stateflow_transition_params. execute
 * finds both transitions, binds their paths to fresh MATLAB variables, passes those and the
 * property names, then logs the set and unset property lists. On success the status is set and the
 * source variable key maps to the destination key in refMap. Any exception instead records a
 * MergePairActionException naming both transitions.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class TransitionUpdate extends ConflictFreeAction {
  private static final Logger logger = Logger.getLogger(TransitionUpdate.class);

  private final Transition contributor;
  private final Transition target;
  private String srcVarName;
  private String dstVarName;

  public TransitionUpdate(MergeNode2 node, File sourceModel, File targetModel,
      Transition target, Transition contributor) {
    super(node, sourceModel, targetModel, ActionKind.COPY_TO_TARGET);
    this.contributor = contributor;
    this.target = target;
    // describe is called last so it sees the target field.
    name = this.describe();
  }

  @Override
  public void execute(HashMap refMap, MatlabEngine engine,
      ExecutionMode mode) {
    markModified();
    try {
      unlockElements(engine);
      // The contributor is looked up under getDestinationName and the target under getSourceName.
      String srcFullPath = StateflowMergeUtils.findTransition(engine, this.getDestinationName(), this.contributor);
      this.srcVarName = engine.newVariable("sm_var_srcTn");
      engine.assignVariable(this.srcVarName, srcFullPath);
      
      String dstFullPath = StateflowMergeUtils.findTransition(engine, this.getSourceName(), this.target);
      this.dstVarName = engine.newVariable("sm_var_dstTn");
      engine.assignVariable(this.dstVarName, dstFullPath);
      
      List params = this.buildParams();

      // Layout: source variable, destination variable, then the five property names.
      String[] parmList = new String[2 + params.size()];
      parmList[0] = this.srcVarName;
      parmList[1] = this.dstVarName;
      int index = 2;
      for (Iterator iter = params.iterator(); iter.hasNext();) {
        parmList[index++] = (String)iter.next();
      }
      String[] retFields = {"retValue", "errorMsg", "sm_set_props", "sm_unset_props"};
      engine.callFunction(retFields,
          "sm_set_stateflow_transition_params", parmList);
      SimulinkModelUtil.checkResult(engine, "sm_set_stateflow_transition_params");
      
      logger.info("Contributor Transition: " + StateflowMergeUtils.fullPath(this.contributor));
      logger.info("Target Transition: " + StateflowMergeUtils.fullPath(this.target));
      String var = engine.getVariable("sm_unset_props");
      if (var.isEmpty() == false) {
      	logger.info("Unset props for " + this.contributor.getLabel() + " element: " + var);
      }
      var = engine.getVariable("sm_set_props");
      if (var.isEmpty() == false) {
      	logger.info("Set props for " + this.contributor.getLabel() + " element: " + var);
      }
    } catch (Exception e) {
      status.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
      status.setException(new MergePairActionException(
          MergeElementKind.TRANSITION,
          StateflowMergeUtils.fullPath(this.contributor),
          StateflowMergeUtils.fullPath(this.target),
          e));
      // Returning here leaves refMap without an entry for this transition.
      return;
    }
    status.setStatus(ExecutionStatus.EXECUTED_OK);
    refMap.put(this.srcReference(), this.dstReference());
  }

  /**
   * @return a List<String>
   */
  private List buildParams() {
    // The order is fixed, and the same five names are sent for every transition.
    List result = new LinkedList();

    result.add("'LabelPosition'");
    result.add("'MidPoint'");
    result.add("'SourceEndpoint'");
    result.add("'Source'");
    result.add("'Destination'");
    
    return result;
  }

  private MergeKey dstReference() {
    return new StringKey(this.dstVarName);
  }

  private MergeKey srcReference() {
    return new StringKey(this.srcVarName);
  }

  /**
   * Uses the target's name, endpoints and parent path, and applies normalizeText to the formatted
   * message.
   */
  public String describe() {
    String msgStr = LocalizedMessages.formatMessage2(MessageKey
        .merge_action_update_transition_params,
        StateflowMergeUtils.transitionName(this.target),
        StateflowMergeUtils.sourcePath(this.target),
        StateflowMergeUtils.destinationPath(this.target),
        StateflowMergeUtils.fullPath((NamedObject)this.target.getParent())
        );
    return normalizeText(msgStr);
  }

}
