package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Base class for unsupported merge actions like element deletions or insertions.
 * 
 */
public abstract class UnsupportedMergeAction extends AbstractMergeAction {

    public static final Logger LOGGER = Logger.getLogger(UnsupportedMergeAction.class);

    /**
     * Subclasses only describe a change; they are never enabled and cannot run.
     */
    public UnsupportedMergeAction(MergeNode2 c, File targetModel, File contributorModel, ActionKind type) {
        super(c, targetModel, contributorModel, type);
    }

    @Override
    public boolean isEnabled() {
        // all unsupported actions are disabled
        return false;
    }

    @Override
    public void execute(HashMap opMap, MatlabEngine proxy, ExecutionMode mode) {
        // unsupported actions cannot be executed
        final String message = LocalizedMessages.getMessage(MessageKey.tc_merge_action_execution_error);
        LOGGER.error(message);
        throw new UnsupportedOperationException(message);
    }

    @Override
    public boolean isTargetAware() {
        return false;
    }

    @Override
    public boolean isValid() {
        // unsupported actions are always OK
        return true;
    }


}
