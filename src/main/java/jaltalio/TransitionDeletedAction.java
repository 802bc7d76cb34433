/*
 * Reports a transition removed from the target, as a DELETED_IN_TARGET action. Its display name is
 * built once, in the constructor, from the transition's name, its source and destination paths,
 * and its owner's full path.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;

/**
 * Reports a Stateflow transition deleted in the target.
 */
public class TransitionDeletedAction extends UnsupportedMergeAction {

  private final Transition transition;

  public TransitionDeletedAction(MergeNode2 parent, File result, File destination, Transition transition) {
    super(parent, result, destination, ActionKind.DELETED_IN_TARGET);
    this.transition = transition;
    // This must follow the field assignment, because buildMessage reads the transition.
    this.name = buildMessage();
  }

  public String buildMessage() {
    String source = StateflowMergeUtils.sourcePath(transition);
    String destination = StateflowMergeUtils.destinationPath(transition);
    String path = StateflowMergeUtils.fullPath((NamedObject) transition.getOwner());
    String message = LocalizedMessages.getMessage(MessageKey.merge_action_target_transition_deleted, 
                                                  StateflowMergeUtils.transitionName(transition), source, destination, path);
    return normalizeText(message);
  }

}
