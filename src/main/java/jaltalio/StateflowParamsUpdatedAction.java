/*
 * Reports an element whose parameters changed in the target, as an UPDATED_IN_TARGET action that
 * keeps both the source and the target element. Its display name is built once, in the
 * constructor, from the source element's full path and label.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;

/**
 * Reports a Stateflow element whose parameters were updated in the target.
 */
public class StateflowParamsUpdatedAction extends UnsupportedMergeAction {

  private final NamedObject sourceElement;
  private final NamedObject targetElement;

  public StateflowParamsUpdatedAction(MergeNode2 parent, File result, File destination, NamedObject sourceElement, NamedObject targetElement) {
    super(parent, result, destination, ActionKind.UPDATED_IN_TARGET);
    this.sourceElement = sourceElement;
    this.targetElement = targetElement;
    this.name = buildMessage();
  }

  public String buildMessage() {
    String path = StateflowMergeUtils.fullPath(sourceElement);
    return LocalizedMessages.getMessage(MessageKey.merge_action_target_stateflow_element_params_updated, path,
                                        sourceElement.getLabel());
  }
  
  public boolean isParamsChanged() {
    // Compares the config sets by their string form; a missing target counts as unchanged.
    return targetElement != null && !targetElement.getConfigSet().toString().equals(sourceElement.getConfigSet().toString());
  }

}
