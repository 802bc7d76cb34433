package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;

/**
 * An element added in the contributor whose parent is missing in the target, so it cannot be
 * copied by itself.
 */
public class BlockedCopyAction extends BlockedMergeAction {

    /**
     * Always a COPY_TO_TARGET action. The localized name is assigned after the super constructor
     * returns.
     */
    public BlockedCopyAction(MergeNode2 c, File targetModel, File contributorModel, Element2 element) {
        super(c, targetModel, contributorModel, ActionKind.COPY_TO_TARGET, element);
        name = LocalizedMessages.getMessage(MessageKey.merge_action_blocked_copy);
    }
}
