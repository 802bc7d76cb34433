/*
 * Copies the setup script settings of one merge side (Base, Left or Right) between this panel's
 * controls and the shared preferences. loadSettings fills the buttons and both editors from the
 * side's four settings and activates the matching source panel. saveSettings writes the controls
 * back for whatever side it is given. Both methods index the array from settingsOf, so its order
 * must stay the same.
 */
package jaltalio;

import javax.swing.JDialog;

import org.apache.log4j.Logger;

/**
 * Script panel that reads and writes the workspace setup script settings of one merge side in the
 * shared preferences.
 */
public class ModelFlavorOptionsPanel extends ScriptPresetPanel {

  private static final Logger logger = Logger.getLogger(ModelFlavorOptionsPanel.class);

  public ModelFlavorOptionsPanel(JDialog dlg, MergeSide2 modelFlavor, String path) {
    super(dlg, modelFlavor, path);
  }

  /**
   * The settings of a side: use a setup script, take it from a file, the file, the commands; null
   * for an unknown side.
   */
  private static Setting[] settingsOf(MergeSide2 flavor) {
    SimDiffPreferences prefs = SimDiffPreferences.getInstance();
    switch (flavor) {
      case Base:
        return new Setting[] { prefs.wdUseSetupScriptBase, prefs.wdUseFileSetupScriptBase,
            prefs.wdMatlabScriptFileBase, prefs.wdMatlabScriptBase };
      case Left:
        // Left and Right read their from-file flag from the Target and Contrib settings, while
        // their other settings carry the side's own name.
        return new Setting[] { prefs.wdUseSetupScriptLeft, prefs.wdUseFileSetupScriptTarget,
            prefs.wdMatlabScriptFileLeft, prefs.wdMatlabScriptLeft };
      case Right:
        return new Setting[] { prefs.wdUseSetupScriptRight, prefs.wdUseFileSetupScriptContrib,
            prefs.wdMatlabScriptFileRight, prefs.wdMatlabScriptRight };
      default:
        return null;
    }
  }

  @Override
  protected void loadSettings() {
    Setting[] settings = settingsOf(modelFlavor);
    ScriptSourcePanel src = emptyPanel;
    if (settings == null) {
      logger.error("Unexpected model flavor while initializing contents: " + modelFlavor);
    } else {
      // The stored flag means a script is used, so the no-setup button shows its negation.
      boolean noSetupScripts = !(Boolean) settings[0].getValue();
      boolean fromFile = (Boolean) settings[1].getValue();
      noSetupButton.setSelected(noSetupScripts);
      scriptFileButton.setSelected(fromFile);
      // Commands are selected only when a script is used and not taken from a file; for example,
      // use=true and fromFile=false selects commands.
      commandsButton.setSelected(!noSetupScripts && !fromFile);
      // Both editors are filled whatever the choice.
      fileSource.setText4((String) settings[2].getValue());
      commandSource.setText3((String) settings[3].getValue());
      // Without a setup script the empty panel stays active, even if the from-file flag is true.
      if (!noSetupScripts) {
        src = fromFile ? fileSource : commandSource;
      }
    }
    setActivePanel(src);
    // This is set even for an unknown side, after the empty panel has been activated.
    initialized = true;
  }

  /**
   * The side saved comes from the argument and may differ from the side this panel loaded.
   */
  @Override
  protected void saveSettings(MergeSide2 flavor) {
    Setting[] settings = settingsOf(flavor);
    if (settings == null) {
      logger.error("Unexpected model flavor while saving: " + flavor);
      return;
    }
    // The negation here mirrors the one in loadSettings.
    settings[0].setValue(!noSetupButton.isSelected());
    settings[1].setValue(scriptFileButton.isSelected());
    settings[2].setValue(fileSource.getText3());
    settings[3].setValue(commandSource.getText2());
  }
}
