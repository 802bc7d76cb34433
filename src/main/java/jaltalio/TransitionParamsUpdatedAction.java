/*
 * Reports a transition whose parameters changed in the target, as an UPDATED_IN_TARGET action. The
 * constructor fixes its display name from the transition name, the endpoint paths and the owner
 * path, normalized by normalizeText.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;

/**
 * Reports a Stateflow transition whose parameters were updated in the target.
 */
public class TransitionParamsUpdatedAction extends UnsupportedMergeAction {

  private final Transition transition;

  public TransitionParamsUpdatedAction(MergeNode2 parent, File result, File destination, Transition transition) {
    super(parent, result, destination, ActionKind.UPDATED_IN_TARGET);
    this.transition = transition;
    this.name = buildMessage();
  }

  public String buildMessage() {
    String source = StateflowMergeUtils.sourcePath(transition);
    String destination = StateflowMergeUtils.destinationPath(transition);
    String path = StateflowMergeUtils.fullPath((NamedObject) transition.getOwner());
    String message = LocalizedMessages.getMessage(MessageKey.merge_action_target_transition_params_updated, 
                                                  StateflowMergeUtils.transitionName(transition), source, destination, path);
    // normalizeText is inherited, so its effect on the localized message before it becomes the
    // action name is defined by the base action class.
    return normalizeText(message);
  }

}
