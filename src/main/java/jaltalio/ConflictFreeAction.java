package jaltalio;

import java.io.File;

/**
 * Base class for actions that are always enabled
 * 
 */
public abstract class ConflictFreeAction extends AbstractMergeAction {

    public ConflictFreeAction(MergeNode2 c, File targetModel, File contributorModel, ActionKind type) {
        super(c, targetModel, contributorModel, type);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
