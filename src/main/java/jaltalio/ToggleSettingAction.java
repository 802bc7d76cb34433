/*
 * On action, enables or disables the page panel's ini components to match the ini checkbox, then
 * refreshes the pages.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class ToggleSettingAction extends AbstractAction {
  final ImportOptionsPage owner;

  ToggleSettingAction(ImportOptionsPage owner, String title) {
    super(title);
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    owner.panel.setIniComponentsEnabled(owner.panel.iniEnabledBox.isSelected());
    owner.panel.refreshPages();
  }
}
