package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;

/**
 * An element changed in the contributor whose counterpart cannot be updated by itself in the
 * target.
 */
public class BlockedUpdateAction extends BlockedMergeAction {

    /**
     * Always an UPDATE_IN_TARGET action. The localized name is assigned after the super
     * constructor returns.
     */
    public BlockedUpdateAction(MergeNode2 c, File targetModel, File contributorModel, Element2 element) {
        super(c, targetModel, contributorModel, ActionKind.UPDATE_IN_TARGET, element);
        name = LocalizedMessages.getMessage(MessageKey.merge_action_blocked_update);
    }
}
