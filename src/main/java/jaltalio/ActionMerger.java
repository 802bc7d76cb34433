package jaltalio;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Utility class for merging atomic actions.
 */
public class ActionMerger {

  /**
   * Runs atomic merge actions and records each of them in the merge log.
   */
  public static final Logger LOG = Logger.getLogger(ActionMerger.class);

  /**
   * Executes a merge action and records it in the merge log.
   * 
   * @param action The merge action to be executed.
   * @param engine An active Matlab session.
   * @param mergeLog The log the action is recorded in.
   * @return The execution result of the action.
   */
  public static ExecutionResult mergeAction(MergeAction2 action, MatlabEngine engine, MergeLog mergeLog) {
    try {
      LOG.info("About to merge: " + action.getName());
      action.execute(SessionState.getInstance().getCache(), engine, ExecutionMode.FIRST_TIME_EXECUTION);
      LOG.info("Merged: " + action.getName());
    } catch (Exception ex) {
      action.getMergeNode().setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
      MergeException mergeActionException = MergeException.create(action, ex);
      action.getMergeNode().setException(mergeActionException);
    }
    
    // The action is logged whether it succeeded or failed.
    mergeLog.recordAction(action, ExecutionMode.FIRST_TIME_EXECUTION );
    return action.getMergeNode();
  }
  
  /**
   * Executes a list of merge actions in order, stopping at the first error.
   * 
   * @param actions The collection of merge actions to be executed.
   * @param engine An active Matlab engine. 
   * @param progressReporter The progress reporter, or <code>null</code>.
   * @param mergeLog The log the actions are recorded in.
   * @return The most severe status of the actions. 
   */
  public static ExecutionStatus mergeActions(List actions, MatlabEngine engine, ProgressReporter progressReporter, MergeLog mergeLog) {
    if (progressReporter == null) {
      progressReporter = new NullProgressReporter();
    }
    progressReporter.setIncrement(actions.size());
    progressReporter.setValue2(0);
    for (Iterator it = actions.iterator(); it.hasNext();) {
      MergeAction2 action = (MergeAction2) it.next();
      ExecutionResult result = mergeAction(action, engine, mergeLog);
      ExecutionStatus status = result.getStatus();
      // Stops at the first failure, so later actions in the list remain NONEXECUTED.
      if (ExecutionStatus.EXECUTED_WITH_ERROR.equals(status)) {
        break;
      } else {
        progressReporter.setMaximum(1.0);
      }
    }
    progressReporter.setValue2(actions.size());
    
    // The aggregate is taken over every action, including the ones never run. For example, OK,
    // ERROR and an unrun action give ERROR.
    ExecutionStatus executionStatus = ExecutionStatus.NONEXECUTED;
    for (Iterator it = actions.iterator(); it.hasNext();) {
      MergeAction2 action = (MergeAction2) it.next();
      executionStatus = ExecutionStatus.mostSevere(executionStatus, action.getMergeNode().getStatus());
    }

    return executionStatus;
  }

}
