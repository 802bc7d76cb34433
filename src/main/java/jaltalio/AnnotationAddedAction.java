/*
 * Describes an annotation that was added in the target as a merge entry that is disabled and
 * cannot be executed. The constructor builds the localized description once and stores it in name.
 * That description places the annotation's display name, the merge-target path of its container
 * and describeAction's text into the message.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;

/**
 * Action for annotation added merge operations.
 * 
 */
public class AnnotationAddedAction extends UnsupportedMergeAction {

    private final AnnotationNode annotation;

    public AnnotationAddedAction(MergeNode2 c, File targetModel, File contributorModel, AnnotationNode s) {
        super(c, targetModel, contributorModel, ActionKind.ADDED_IN_TARGET);
        annotation = s;
        // getDescription reads the annotation field, so the field has to be assigned before this
        // call.
        name = getDescription();
    }

    public String getDescription() {
        SystemNode gmfContainer = annotation.getContainer();
        ElementPath gmfEO = ModelSimulinkUtil.resolveBlockEOFromSystem(getTargetPath(), gmfContainer);
        String s = LocalizedMessages.getMessage(MessageKey.merge_action_target_ann_added, annotation.getDisplayName(),
                gmfEO, describeAction(gmfEO));
        return normalizeText(s);
    }

    private ModelNode getTargetPath() {
        return resolveMergeTarget(annotation);
    }

}
