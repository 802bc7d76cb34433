/*
 * Merges one chosen element in the engine and records which merge nodes were executed. execute
 * connects to MATLAB, stops on conflicting variables or file conflicts, flashes the element in the
 * contributor model, and then calls runMerge. runMerge first merges the element's related actions
 * and then the element's own action, but the second step only runs when the first did not end in
 * an error. status holds the most severe outcome and executedActions the merge nodes that ran;
 * both are replaced at the start of each runMerge.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Merge operation on a single model element.
 * 
 */
public class SingleElementMergeJob extends Execution {

    private static final Logger Logger = org.apache.log4j.Logger.getLogger(SingleElementMergeJob.class);

    /**
     * Starts as an immutable empty list and is replaced by a LinkedList in runMerge before
     * anything is added, so it is never appended to while empty.
     */
    private List executedActions = Collections.emptyList();
    private final MergeNode2 element;
    private ExecutionStatus status = ExecutionStatus.NONEXECUTED;

    public SingleElementMergeJob(ToolInstallation context, MergeNode2 mergeTarget, Component parent,
            MergeLog msgLog) {
        super(context, parent, msgLog);
        element = mergeTarget;
    }

    @Override
    protected void execute(ProgressReporter progress) {
        // Progress runs from 0 to 100: 40 once the checks pass, a 50 to 60 band while the element
        // flashes, and 60 to 100 for runMerge.
        progress.setIncrement(100.0);
        progress.setValue2(0.0);
        progress.setMessage(LocalizedMessages.getMessage(MessageKey.job_activity_opening_matlab));
        MatlabEngine engine = MatlabSession.connect(context);

        // Cancellation is checked after connecting and again after flashing; an early return
        // leaves progress wherever it reached.
        if (shouldStop()) {
            return;
        }

        // On conflicting variables the user is asked to refresh and nothing is merged; progress is
        // set to the end and no actions are reported.
        if (hasConflictingVariables(engine)) {
            showRefreshRequest(component);
            progress.setValue2(100.0);
            executedActions = Collections.emptyList();
            return;
        }

        if (hasFileConflicts(engine)) {
            progress.setValue2(100.0);
            executedActions = Collections.emptyList();
            return;
        }
        progress.setValue2(40.0);

        Logger.info("Starting single element merge...");
        ScaledProgressListener bp = new ScaledProgressListener(progress,
                LocalizedMessages.getMessage(MessageKey.job_activity_displaying_element), 50.0, 60.0);
        new ElementFlasher(component.getGraphicsConfiguration(), engine, bp)
                .flash(element, ModelTarget.Contributor, false);

        if (shouldStop()) {
            return;
        }
        progress.setValue2(60.0);
        runMerge(new ScaledProgressListener(progress, 60.0, 100.0), engine);

        // isCancelled is tested here, not shouldStop, so the final progress and summary log are
        // skipped only on cancellation.
        if (isCancelled()) {
            return;
        }

        progress.setValue2(100.0);
        Logger.info("Single element merge finished. Merge summary status: " + status);
    }

    @Override
    protected void runMerge(ProgressReporter progress, MatlabEngine engine) {
        executedActions = new LinkedList();
        status = ExecutionStatus.NONEXECUTED;
        // Nothing runs unless the element is non-executed and unpruned. status then stays
        // NONEXECUTED and the action list stays empty.
        if (!DiffNodes.isNonExecutedUnpruned(element)) {
            return; // nothing to do
        }

        boolean dependenciesRun = false;
        ScaledProgressListener bp = new ScaledProgressListener(progress,
                LocalizedMessages.getMessage(MessageKey.job_activity_merging_dependencies), 0.0, 50.0);
        // Dependencies run first, inside the 0 to 50 band of this step. The log's start entry is
        // written only when there are dependencies, matching the finished entry at the end.
        ArrayList actions = element.getResult().getRelatedElements();
        if (!actions.isEmpty()) {
            dependenciesRun = true;
            messageLog.recordEntry(MergeLogMessage.mergeStarted());
            status = ActionMerger.mergeActions(actions, engine, bp, messageLog);
            switch (status) {
                case EXECUTED_OK:
                    Logger.info("Dependent merge actions executed succesfully.");
                    break;
                case EXECUTED_WITH_WARN:
                    Logger.warn("At least one warning found during execution of dependent merge actions.");
                    break;
                case EXECUTED_WITH_ERROR:
                    Logger.error("At least one error found during execution of dependent merge actions.");
                    break;
                default:
                    Logger.error("Unexpected Merge Action Status Summary.");
                    break;
            }
            for (MergeAction2 action : (ArrayList<MergeAction2>) actions) {
                // Only dependencies whose merge node left NONEXECUTED are reported as executed.
                if (!ExecutionStatus.NONEXECUTED.equals(action.getMergeNode().getStatus())) {
                    executedActions.add(action.getContext());
                }
            }
        }
        progress.setValue2(50.0);

        // After a dependency error the element's own action is skipped and not reported. A warning
        // from the dependencies still lets it run.
        if (!ExecutionStatus.EXECUTED_WITH_ERROR.equals(status)) {
            progress.setMessage(LocalizedMessages.getMessage(MessageKey.job_activity_merging_element));
            ExecutionResult dh = ActionMerger.mergeAction(element.getResult(), engine, messageLog);
            // mostSevere keeps the worse of the two outcomes. For example, dependencies that ended
            // with a warning followed by an element that succeeds still give EXECUTED_WITH_WARN.
            status = ExecutionStatus.mostSevere(status, dh.getStatus());
            switch (dh.getStatus()) {
                case EXECUTED_OK:
                    Logger.info("Merge action executed succesfully. " + dh.getCommentOrEmpty());
                    break;
                case EXECUTED_WITH_WARN:
                    Logger.warn("Merge action executed but warning found: " + dh.getDetail());
                    break;
                case EXECUTED_WITH_ERROR:
                    Logger.error("Error executing merge action.", dh.getException());
                    break;
                default:
                    Logger.error("Unexpected Merge Action Status.");
                    break;
            }
            // The element counts as executed whenever its action was attempted, even when that
            // attempt ended in an error.
            executedActions.add(element);
        }

        progress.setValue2(100.0);
        progress.setMessage(LocalizedMessages.getMessage(MessageKey.job_activity_merge_complete));
        if (dependenciesRun) {
            messageLog.recordEntry(MergeLogMessage.mergeFinished());
        }
    }

    @Override
    public List getActions() {
        // Returns a fresh copy, so callers cannot change the recorded list.
        return new ArrayList<Object>(executedActions);
    }

    @Override
    public ExecutionStatus snapshotListeners() {
        // Returns the overall merge status from the last runMerge, or NONEXECUTED before any has
        // run.
        return status;
    }

}
