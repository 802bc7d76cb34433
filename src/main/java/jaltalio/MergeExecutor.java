package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Runs the pending merge actions below one top-level merge node, logging each step and folding
 * every result into one aggregate status.
 */
public class MergeExecutor {

  private static final Logger LOGGER = Logger.getLogger(MergeExecutor.class);

  private final GraphicsConfiguration graphicsConfiguration;

  /** The (top-level) merge target model element. */
  private final MergeNode2 element;

  private final MergeLog mergeLog;

  /**
   * Aggregate of the execution statuses of all executed merge actions.
   */
  private ExecutionStatus executionStatus = ExecutionStatus.NONEXECUTED;

  public MergeExecutor(GraphicsConfiguration graphicsConfiguration, MergeNode2 element, MergeLog mergeLog) {
    this.graphicsConfiguration = graphicsConfiguration;
    this.element = element;
    this.mergeLog = mergeLog;
  }

  /**
   * Traverse the subtree and collect its merge nodes.
   *
   * @return A list of merge nodes, with the top-level node first if it has a
   *         result to merge.
   */
  private List collectActions() {
    // Every node in the subtree is collected here; removeNonexecuted and splitDeferredActions
    // narrow the list afterwards.
    FilteredNodeCollector collector = new FilteredNodeCollector(ProgressMonitor2.ALL_NODES);
    NodeWalker.walkNodes(element, collector);
    List list = collector.getNodes();
    // The top-level result itself.
    if (element.getResult() != null && !MergeUtils.hasUnchangedSource(element)) {
      // Placed first so the top-level result is executed before the actions of its descendants.
      list.add(0, element);
    }
    return list;
  }

  public ExecutionStatus getStatus() {
    return executionStatus;
  }
  
  /**
   * Execute the merge actions.
   * 
   * @return A list with the nodes whose actions were executed.
   */
  public List execute(MatlabEngine engine, Component topFrame, ProgressReporter progressReporter) {
    // A null reporter is replaced so the progress calls below need no null checks.
    if (progressReporter == null) {
      progressReporter = new NullProgressReporter();
    }
    progressReporter.setIncrement(100.0);
    progressReporter.setValue2(0.0);

    // Assemble merge actions.
    progressReporter.setMessage(LocalizedMessages.getMessage(MessageKey.job_activity_collecting_merge_actions));
    // The progress value moves from 0 to 100: collecting takes 0-5, filtering 5-15, flashing the
    // element 15-20 and execution 20-100.
    List list = collectActions();
    progressReporter.setValue2(5.0);

    // Don't try to execute merge actions that were already executed.
    removeNonexecuted(list);
    progressReporter.setValue2(10.0);

    // Set aside the actions that are not to be executed now.
    List deferred = splitDeferredActions(list);
    progressReporter.setValue2(15.0);

    // Nodes whose actions were executed.
    List executed = new LinkedList();

    // With an empty list nothing is flashed and no hierarchy start or finish entries are written,
    // so the status stays NONEXECUTED.
    if (!list.isEmpty()) {
      // Show the merge target element.
      ScaledProgressListener flashProgress =
        new ScaledProgressListener(progressReporter,
                                   LocalizedMessages.getMessage(MessageKey.job_activity_displaying_element),
                                   0.0, 20.0);
      ElementFlasher flasher = new ElementFlasher(graphicsConfiguration, engine, flashProgress);
      flasher.flash(element, ModelTarget.Contributor, false, true);
      
      progressReporter.setValue2(20.0);

      // Execute the list of merge actions.
      ProgressReporter _progressReporter =
        new ScaledProgressListener(progressReporter,
                                   LocalizedMessages.getMessage(MessageKey.job_activity_executing_merge_actions),
                                   20.0, 100.0);
      // Each node in the list moves the scaled reporter by one step, including nodes that are
      // skipped or fail.
      _progressReporter.setIncrement(list.size());

      mergeLog.write(MergeLogMessage.hierarchyMergeStarted());

      // Deferred nodes are not executed; one warning is written per group, conflicted nodes and
      // ConflictFreeAction results, whatever the number of nodes in it.
      if (!deferred.isEmpty()) {
        boolean notifyConflictedDeferred = false;
        boolean notifyNonDeferredActions = false;
        for (Iterator iterator = deferred.iterator(); iterator.hasNext();) {
          MergeNode2 node = (MergeNode2) iterator.next();
          if (node.getResult() instanceof ConflictFreeAction) {
            notifyNonDeferredActions = true;
          } else {
            notifyConflictedDeferred = true;
          }
        }

        if (notifyConflictedDeferred) {
          LogEntry entry =
            new MergeLogMessage(new Date(), LogEntryType.MSG_WARN,
                                LocalizedMessages.getMessage(MessageKey.mergelog_warn_conflicts_skipped_desc),
                                LocalizedMessages.getMessage(MessageKey.mergelog_warn_conflicts_skipped_msg));
          mergeLog.write(entry);
        }

        if (notifyNonDeferredActions) {
          LogEntry entry =
            new MergeLogMessage(new Date(), LogEntryType.MSG_WARN,
                                LocalizedMessages.getMessage(MessageKey.mergelog_warn_stateflow_skipped_desc),
                                LocalizedMessages.getMessage(MessageKey.mergelog_warn_stateflow_skipped_msg));
          mergeLog.write(entry);
        }
      }

      for (Iterator iterator = list.iterator(); iterator.hasNext();) {
        // After cancellation the remaining nodes are left NONEXECUTED and are still reported in
        // the summary below.
        if (_progressReporter.isCancelled()) {
          break;
        }

        MergeNode2 node = (MergeNode2) iterator.next();

        // Actions that have already been executed are skipped.
        if (node.getResult().getMergeNode().getStatus() != ExecutionStatus.NONEXECUTED) {
          continue;
        } else {
          ArrayList atomicActions = node.getResult().getRelatedElements();

          // Aggregate the status of the related actions, stopping at the first error.
          ExecutionStatus totalStatus = ExecutionStatus.NONEXECUTED;

          // If a related action has already failed, the node is skipped without re-running any of
          // its actions.
          for (Iterator iterator2 = atomicActions.iterator(); iterator2.hasNext();) {
            if (_progressReporter.isCancelled()) {
              break;
            }

            MergeAction2 atomicAction = (MergeAction2) iterator2.next();

            totalStatus = ExecutionStatus.mostSevere(totalStatus, atomicAction.getMergeNode().getStatus());

            if (totalStatus.code >= ExecutionStatus.EXECUTED_WITH_ERROR.code)
              break;
          }

          if (totalStatus.code >= ExecutionStatus.EXECUTED_WITH_ERROR.code) {
            // The progress step is still taken so the bar reaches its end even when nodes are
            // skipped.
            _progressReporter.setMaximum(1.0);
            continue;
          }

          // Execute the related actions
          ExecutionStatus sfResult = ActionMerger.mergeActions(atomicActions, engine, null, mergeLog);

          // Record the related actions that were executed
          for (Iterator iterator2 = atomicActions.iterator(); iterator2.hasNext();) {
            MergeAction2 atomicAction = (MergeAction2) iterator2.next();
            // Records the context of each related action that was actually attempted, whether it
            // succeeded or not.
            if (!ExecutionStatus.NONEXECUTED.equals(atomicAction.getMergeNode().getStatus()))
              executed.add(atomicAction.getContext());
          }

          // The aggregate only ever rises toward the most severe status and never resets, so one
          // error marks the whole run.
          executionStatus = ExecutionStatus.mostSevere(executionStatus, sfResult);

          // Skip the node's own action if one of the related actions failed
          if (sfResult.code < ExecutionStatus.EXECUTED_WITH_ERROR.code) {

            // Runs only when no related action ended in error, so a node's own action never
            // follows a failed dependency.
            ExecutionResult result = ActionMerger.mergeAction(node.getResult(), engine, mergeLog);
            // Record the node if its action was executed
            if (!ExecutionStatus.NONEXECUTED.equals(result.getStatus()))
              executed.add(node);

            executionStatus = ExecutionStatus.mostSevere(executionStatus, result.getStatus());
          }
          
        }
        _progressReporter.setMaximum(1.0);
      }

      mergeLog.write(MergeLogMessage.hierarchyMergeFinished());
    }

    // Log a summary of the execution status
    switch (executionStatus) {
      case EXECUTED_OK:
        LOGGER.info("Merge actions executed succesfully.");
        break;
      case EXECUTED_WITH_WARN:
        LOGGER.warn("There was at least one warning during auto merge.");
        break;
      case EXECUTED_WITH_ERROR:
        LOGGER.error("There was at least one error during auto merge.");
        break;
      case NONEXECUTED:
        LOGGER.info("No merge actions to execute.");
        break;
      default:
        LOGGER.error("Unexpected Merge Action Status.");
        break;
    }
    progressReporter.setValue2(100.0);
    return executed;
  }
  
  /**
   * Remove and return the nodes whose actions are not to be executed now:
   * unchanged targets, unresolved or failed conflicts, indirect conflicts and
   * {@link ConflictFreeAction} results.
   * 
   * @param actions
   *          A list of {@link MergeNode2} objects.
   * @return The removed merge nodes.
   */
  private List splitDeferredActions(List actions) {
    // Iterates with an explicit Iterator so nodes can be removed from the list in place.
    List deferred = new LinkedList();
    for (Iterator it = actions.iterator(); it.hasNext();) {
      MergeNode2 node = (MergeNode2) it.next();
      boolean skip = MergeUtils.hasUnchangedTarget(node);
      if (!skip) {
        if (node.isConflicted()) {
          ExecutionStatus conflictResolutionStatus = node.getResult().getMergeNode().getStatus();
          // A conflicted node runs only once its resolution has executed without error; an
          // unresolved or failed resolution defers it.
          skip = conflictResolutionStatus == ExecutionStatus.NONEXECUTED
                 || conflictResolutionStatus == ExecutionStatus.EXECUTED_WITH_ERROR;
        }
        // Indirect conflicts and ConflictFreeAction results are deferred even when the target has
        // changed.
        skip = skip || (MergeUtils.hasIndirectConflict(node)) || (node.getResult() instanceof ConflictFreeAction);
      }
      if (skip) {
        it.remove();
        deferred.add(node);
      }
    }
    return deferred;
  }

  /**
   * Remove nodes whose actions have already been executed.
   * 
   * @param actions
   *          A list of {@link MergeNode2} objects.
   */
  private void removeNonexecuted(List actions) {
    // In spite of the method name, this keeps only NONEXECUTED nodes and drops every node already
    // run, whatever its outcome.
    for (Iterator iterator2 = actions.iterator(); iterator2.hasNext();) {
      MergeNode2 node = (MergeNode2) iterator2.next();
      if (node.getResult().getMergeNode().getStatus() != ExecutionStatus.NONEXECUTED) {
        iterator2.remove();
      }
    }
  }

}
