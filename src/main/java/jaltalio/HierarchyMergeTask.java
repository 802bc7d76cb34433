/*
 * Runs as an Execution job. execute connects to MATLAB and returns early on a stop request or on
 * variable or file conflicts. Otherwise it hands the work to runMerge, which builds a
 * MergeExecutor for the chosen subtree root. The executed actions and the executor's status are
 * kept in fields that getActions and snapshotListeners report afterwards.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Automerge of a model element and everything below it: runs the pending merge actions of the
 * subtree through a {@link MergeExecutor}.
 */
public class HierarchyMergeTask extends Execution {

    private static final Logger logger = Logger.getLogger(HierarchyMergeTask.class);

    private final MergeNode2 element;
    /**
     * These stay empty and NONEXECUTED unless runMerge runs, so a stopped or conflicting job
     * reports no actions.
     */
    private List executedActions = Collections.emptyList();
    private ExecutionStatus status = ExecutionStatus.NONEXECUTED;

    public HierarchyMergeTask(ToolInstallation context, MergeNode2 element, Component parent, MergeLog msgLog) {
        super(context, parent, msgLog);
        this.element = element;
    }

    @Override
    protected void execute(ProgressReporter progress) {
        progress.setIncrement(100.0);
        progress.setValue2(0.0);
        progress.setMessage(LocalizedMessages.getMessage(MessageKey.job_activity_opening_matlab));
        MatlabEngine engine = MatlabSession.connect(context);

        if (shouldStop()) {
            return;
        }

        // As for a single element: variables already in MATLAB or models already open end the
        // job with nothing executed.
        if (hasConflictingVariables(engine)) {
            showRefreshRequest(component);
            progress.setValue2(100.0);
            return;
        }
        if (hasFileConflicts(engine)) {
            progress.setValue2(100.0);
            return;
        }
        // Connecting and the conflict checks take the first 20 percent; the merge is scaled into
        // 20 to 100.
        progress.setValue2(20.0);

        logger.info("Starting automerge...");
        runMerge(new ScaledProgressListener(progress,
                LocalizedMessages.getMessage(MessageKey.job_activity_performing_automerge), 20.0, 100.0), engine);
        progress.setValue2(100.0);
        logger.info("Automerge finished. Merge summary status: " + status);
    }

    @Override
    protected void runMerge(ProgressReporter progress, MatlabEngine engine) {
        // A null parent component gives a null graphics configuration.
        MergeExecutor executor = new MergeExecutor(
                component == null ? null : component.getGraphicsConfiguration(), element, messageLog);
        executedActions = executor.execute(engine, component, progress);
        status = executor.getStatus();
    }

    @Override
    public List getActions() {
        // Returns a copy, so callers cannot change the recorded list.
        return new ArrayList(executedActions);
    }

    @Override
    public ExecutionStatus snapshotListeners() {
        return status;
    }
}
