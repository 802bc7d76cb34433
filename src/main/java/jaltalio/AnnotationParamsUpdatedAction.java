/*
 * Describes an annotation whose parameters changed in the target, as a reportable action of kind
 * UPDATED_IN_TARGET. The constructor stores the annotation and builds the localized display name
 * once, from the owner system and the resolved path.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;

/**
 * Reports an annotation whose parameters were updated in the target.
 */
public class AnnotationParamsUpdatedAction extends UnsupportedMergeAction {

  private final AnnotationNode annotation;

  public AnnotationParamsUpdatedAction(MergeNode2 parent, File result, File destination, AnnotationNode annotation) {
    super(parent, result, destination, ActionKind.UPDATED_IN_TARGET);
    this.annotation = annotation;
    // buildMessage reads the annotation field, so it must run after that field is assigned.
    this.name = buildMessage();
  }

  public String buildMessage() {
    SystemNode destinationContainer = annotation.getOwner();
    ElementPath destinationPath =
      ModelSimulinkUtil.resolveBlockEOFromSystem(getAnnotation(), destinationContainer);
    String message =
      LocalizedMessages.getMessage(MessageKey.merge_action_target_ann_params_updated, annotation.getDisplayName(),
                                   destinationPath, describeAction(destinationPath));
    return normalizeText(message);
  }

  private ModelNode getAnnotation() {
    return resolveMergeTarget(annotation);
  }

}
