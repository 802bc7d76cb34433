package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Chooses a view mode of the difference tree: the mode is stored in the preferences and the tree
 * is filtered again.
 */
class ModeAction extends AbstractAction {

  final ModelViewPanel owner;
  final ViewMode mode;

  /**
   * One action is made per mode. Its mode name becomes the action command.
   */
  ModeAction(ModelViewPanel owner, ViewMode mode) {
    this.owner = owner;
    this.mode = mode;
    // getFilterMode reads the mode back from the selected button's action command.
    putValue(ACTION_COMMAND_KEY, mode.name());
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The mode is stored before refiltering, so the choice is kept even if refiltering throws.
    SimDiffPreferences.getInstance().lastSelectedModelView.setValue(mode);
    owner.refilter();
  }
}
