/*
 * Reports a transition that appeared in the target, as an ADDED_IN_TARGET action. The constructor
 * builds its display name once from the transition's name, its source and destination paths, and
 * its owner's full path.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;

/**
 * Reports a Stateflow transition added in the target.
 */
public class TransitionAddedAction extends UnsupportedMergeAction {

  private final Transition transition;

  public TransitionAddedAction(MergeNode2 parent, File result, File destination, Transition transition) {
    super(parent, result, destination, ActionKind.ADDED_IN_TARGET);
    this.transition = transition;
    this.name = buildMessage();
  }

  public String buildMessage() {
    String source = StateflowMergeUtils.sourcePath(transition);
    String destination = StateflowMergeUtils.destinationPath(transition);
    // The cast assumes the transition's owner is a NamedObject; any other owner raises
    // ClassCastException.
    String path = StateflowMergeUtils.fullPath((NamedObject) transition.getOwner());
    String message = LocalizedMessages.getMessage(MessageKey.merge_action_target_transition_added, 
                                                  StateflowMergeUtils.transitionName(transition), source, destination, path);
    return normalizeText(message);
  }

}
