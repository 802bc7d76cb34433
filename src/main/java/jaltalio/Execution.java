package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.module.matlab.eng.MatlabEngineException2;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Component;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Base for merge steps. Subclasses supply runMerge and report their recorded actions and their
 * status.
 */
public abstract class Execution extends ObservableTask {
    private static final Logger log = Logger.getLogger(Execution.class);

    protected final ToolInstallation context;
    protected final Component component;
    protected final MergeLog messageLog;
    /**
     * Returns all the actions this execution has performed since 
     * its creation.
     * @return List<Action> The actions recorded by this execution
     */
    public abstract List getActions();
    /**
     * Does the merge work against an engine that is already connected. MultiMergeStep calls this
     * directly on child steps, bypassing execute.
     */
    protected abstract void runMerge(ProgressReporter progressListener, MatlabEngine engine);
    
    /**
     * Creates a new Execution.
     * @param context The tool installation to work with
     * @param component The component used as parent for messages
     * @param messageLog The log receiving the merge messages
     */
    public Execution(ToolInstallation context, Component component, MergeLog messageLog) {
        this.context = context;
        this.component = component;
        this.messageLog = messageLog;
    }
    
    public abstract ExecutionStatus snapshotListeners();

    /**
     * Checks whether, after writing the merge result to MATLAB Cache, there are
     * any preexisting variables (besides the ones we wrote) with the same name 
     * as the variables in this test case.
     * @return true if merging is not possible because some variables have already been written.
     */
    protected boolean hasConflictingVariables(MatlabEngine engine) {
        // An empty cache means nothing was written, so nothing can conflict.
        if (SessionState.getInstance().getCache().isEmpty()) {
            return false;
        }
        // only the first entry keyed by a StringKey is checked
        Map.Entry firstKey = null;
        // The cache is iterated as raw entries; any entry whose key is not a StringKey is ignored.
        for (final Object stringKey : (Set<Map.Entry>) SessionState.getInstance().getCache().entrySet()) {
            final Map.Entry entry = (Map.Entry) stringKey;
            if (entry.getKey() instanceof StringKey) {
                firstKey = entry;
                break;
            }
        }
        // With no StringKey entry found, no conflict is reported.
        if (firstKey != null) {
            try {
                // First check the model variable, then the test case variable.
                if (!isConflictingVariable(((StringKey) firstKey.getKey()).getValue(), engine)) {
                    return true;
                } else {
                    if (isConflictingVariable(((StringKey) firstKey.getValue()).getValue(), engine)) {
                        return false;
                    }
                    return true;
                }
            } catch (final MatlabEngineException2 e) {
                log.error("Could not determine whether variable exists in MATLAB.");
                return true;
            }
        }
        return false;
    }
    
    /**
     * Checks whether the given variable exists in MATLAB, and if it does, we make sure its class is not handle
     * @param varName - The variable's name
     * @param engine - The MATLAB Engine
     * @return True if the variable conflicts, false otherwise.
     */
    private boolean isConflictingVariable(String varName, MatlabEngine engine) {
        // A variable whose class is "handle" does not count as a conflict, even if it exists.
        if (engine.hasVariable(varName) && !"handle".equals(engine.getClassName(varName))) {
            return true;
        }
        return false;
    }

    /**
     * Shows a message indicating that the merge of the function cannot commence,
     * because some of the model variables have already been written to MATLAB
     * memory.
     * @param component 
     */
    protected void showRefreshRequest(Component component) {
        // The component parameter is unused; the message is shown through UserMessage only.
        UserMessage.info(LocalizedMessages.getMessage(MessageKey.msg_merge_refresh_request), LocalizedMessages.getMessage(ComponentMessages.information_title));
    }
    
    /**
     * Checks whether the model files of the versions db are already loaded
     * in the MATLAB session. Shows a warning message, if this is the case.
     * @param engine
     * @return true, if one of the model files was already loaded
     */
    protected boolean hasFileConflicts(MatlabEngine engine) {
        File ancestor = SessionState.getInstance().getAncestorFile();
        File base = SessionState.getInstance().getBaseFile();
        // Short-circuits, so at most one warning is shown: the base file is checked only if the
        // ancestor file is not already open.
        return MergeUtils.warnIfFileAlreadyOpen(ancestor, engine, component)
               || MergeUtils.warnIfFileAlreadyOpen(base, engine, component);
    }
}
