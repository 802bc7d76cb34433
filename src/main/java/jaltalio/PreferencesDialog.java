/*
 * Modal preferences dialog with one tab per preference page, the general page and then the
 * auditing page, above a row of four buttons. The apply button's enabled state doubles as the
 * unsaved-changes flag: saveAll clears it, resetAll sets it, and confirmClose reads it. Every bulk
 * operation walks the pages in array order, and each page walks its own sections.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class PreferencesDialog extends JDialog {

  protected JButton saveButton;
  protected final JPanel buttonPanel;
  protected final PreferencePanel[] panels;
  protected final JTabbedPane tabbedPane;

  public PreferencesDialog(Window owner) {
    super(owner, LocalizedMessages.getMessage(MessageKey.preferences_dlg_title), Dialog.ModalityType.APPLICATION_MODAL);
    setIconImages(Arrays.asList(IconLoader.loadIcon("preferences_16.png").getImage(), IconLoader.loadIcon("preferences_32.png").getImage()));
    // The window's close button does nothing by itself; CloseWindowListener2 sends it to
    // confirmClose so that unsaved changes can be confirmed.
    setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    addWindowListener(new CloseWindowListener2(this));
    // The auditing page must stay at index 1, because the professional check below disables tab 1
    // by position.
    panels = new PreferencePanel[] {
      new GeneralPrefsPage(getOwner()), new AuditingPreferencesPanel(getOwner())
    };


    tabbedPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.WRAP_TAB_LAYOUT);
    // One listener instance is shared by every page and hears each page's change events.
    EnableOnChangeListener eocl = new EnableOnChangeListener(this);
    for (PreferencePanel panel : panels) {
      tabbedPane.addTab(panel.getTitle(), panel);
      panel.addChangeListener(eocl);
    }
    if (!TagUtil.isProfessional()) {
        tabbedPane.setEnabledAt(1, false);
    }
    JPanel contentPanel = new JPanel();
    contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    contentPanel.setLayout(new GridBagLayout());

    buttonPanel = new JPanel();
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    buttonPanel.setLayout(new GridBagLayout());
    createButtons();

    {
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.fill = GridBagConstraints.BOTH;
      contentPanel.add(tabbedPane, c);
    }
    {
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 1;
      c.weightx = 1.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.anchor = GridBagConstraints.SOUTHEAST;
      contentPanel.add(buttonPanel, c);
    }

    getContentPane().add(contentPanel);
    setMinimumSize(new Dimension(600, 640));
    refreshAll();
    pack();
    setResizable(true);
  }

  protected void createButtons() {
    // Labeled with the restore-defaults text but wired to ApplyAllActionListener.
    JButton applyAllButton = new JButton( LocalizedMessages.getMessage(MessageKey.preferences_dlg_restore_defaults_button) );
    IconLoader.decorateButton(applyAllButton);
    applyAllButton.addActionListener(new ApplyAllActionListener(this));
    JButton okButton = new JButton( LocalizedMessages.getMessage(ComponentMessages.ok) );
    IconLoader.decorateButton(okButton);
    okButton.addActionListener(new OkActionListener(this));
    JButton resetButton = new JButton( LocalizedMessages.getMessage(ComponentMessages.reset) );
    IconLoader.decorateButton(resetButton);
    resetButton.addActionListener(new ResetActionListener(this));
    saveButton = new JButton( LocalizedMessages.getMessage(ComponentMessages.apply) );
    // Stays disabled until something changes; this state is what confirmClose checks.
    saveButton.setEnabled(false);
    saveButton.addActionListener(new ApplyActionListener(this));
    IconLoader.decorateButton(saveButton);

    GridBagConstraints f = new GridBagConstraints();
    // A RELATIVE gridx places each button to the right of the one before it, in the order they are
    // added.
    f.gridx = GridBagConstraints.RELATIVE;
    buttonPanel.add(applyAllButton, f);
    GridBagConstraints d = new GridBagConstraints();
    d.gridx = GridBagConstraints.RELATIVE;
    buttonPanel.add(okButton, d);
    GridBagConstraints e = new GridBagConstraints();
    e.gridx = GridBagConstraints.RELATIVE;
    buttonPanel.add(resetButton, e);
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = GridBagConstraints.RELATIVE;
    buttonPanel.add(saveButton, c);
  }

  /**
   * True only if every section of every page passes; stops at the first failure.
   */
  final boolean isAllValid() {
    for (PreferencePanel panel : panels) {
      if (!panel.isAllValid()) {
        return false;
      }
    }
    return true;
  }

  final void saveAll() {
    for (PreferencePanel panel : panels) {
      panel.saveAll();
    }
    saveButton.setEnabled(false);
  }

  final void resetAll() {
    for (PreferencePanel panel : panels) {
      panel.resetAll();
    }
    // Resetting counts as a change, so the dialog treats the reset values as unsaved.
    saveButton.setEnabled(true);
  }

  protected void applySettings() {
    for (PreferencePanel panel : panels) {
      panel.applySettings();
    }
  }

  final void confirmClose() {
    if (saveButton.isEnabled()) {
      // Yes saves and applies only when validation passes; otherwise the dialog stays open. No
      // closes without saving, and Cancel or dismissing the prompt keeps the dialog open. Example:
      // answering Yes with a blank tag name shows the tags error and nothing is disposed.
      int res = JOptionPane.showConfirmDialog(
                  this,
                  LocalizedMessages.getMessage(MessageKey.msg_dlg_confirm_save_changes),
                  LocalizedMessages.getMessage(MessageKey.title_dlg_confirm_save_changes),
                  JOptionPane.YES_NO_CANCEL_OPTION
                );
      if (res == JOptionPane.YES_OPTION) {
        if (isAllValid()) {
          saveAll();
          applySettings();
          dispose();
        }
      } else if (res == JOptionPane.NO_OPTION) {
        dispose();
      }
    } else {
      // With no pending changes the dialog closes without asking.
      dispose();
    }
  }

  private void refreshAll() {
    for (PreferencePanel panel : panels) {
      panel.refreshAll();
    }
  }

  public void selectTab(int tab) {
    // An out-of-range tab becomes -1, which JTabbedPane takes as clearing the selection; for
    // example, selectTab(5) with two tabs selects none.
    if (tab >= getTabCount() || tab < 0) {
      tab = -1;
    }
    tabbedPane.setSelectedIndex(tab);
  }

  public int getTabCount() {
    return tabbedPane.getTabCount();
  }
  
  public PreferencePanel getPanel(int i) {
      // The index is not checked, so anything outside 0 to 1 throws
      // ArrayIndexOutOfBoundsException.
      return panels[i];
  }
}
