/*
 * Binds a script preset panel to the persistent preferences for one merge side. loadSettings reads
 * that side's two flags and two texts into the source buttons and source panels, shows the
 * matching panel and marks the panel initialized. saveSettings writes the current button states
 * and texts back to the entries of whichever side it is given. Each side has its own four entries.
 */
package jaltalio;

import javax.swing.JDialog;

import org.apache.log4j.Logger;

public class ModelScriptPanel extends ScriptPresetPanel {

  private static final Logger logger = Logger.getLogger(ModelScriptPanel.class);
  
  /**
   * The superclass constructor ends by calling loadSettings, so that override runs before this
   * constructor's body and before any field initializers of this class; it may only rely on state
   * the superclass has already set.
   */
  public ModelScriptPanel(JDialog dlg, MergeSide2 modelFlavor, String path) {
    super(dlg, modelFlavor, path);
  }

  @Override
  protected void loadSettings() {
    SimDiffPreferences prefs = SimDiffPreferences.getInstance();
    boolean noSetupScripts;
    boolean fromFile;
    // Each case derives the three buttons from two flags. For example, use-setup true and
    // from-file false selects only commandsButton, and commandSource is shown further down.
    switch (modelFlavor) {
      case Base:
        noSetupScripts = !prefs.blUseSetupScriptBase.getValue();
        fromFile = prefs.blUseFileSetupScriptBase.getValue();
        noSetupButton.setSelected(noSetupScripts);
        scriptFileButton.setSelected(fromFile);
        commandsButton.setSelected(!noSetupScripts && !fromFile);
        fileSource.setText4(prefs.blMatlabScriptFileBase.getValue());
        commandSource.setText3(prefs.blMatlabScriptBase.getValue());
        break;
        
      case Left:
        noSetupScripts = !prefs.blUseSetupScriptLeft.getValue();
        // The left side's from-file flag is the Target entry and the right side's is the Contrib
        // entry; saveSettings writes to the same pairs.
        fromFile = prefs.blUseFileSetupScriptTarget.getValue();
        noSetupButton.setSelected(noSetupScripts);
        scriptFileButton.setSelected(fromFile);
        commandsButton.setSelected(!noSetupScripts && !fromFile);
        fileSource.setText4(prefs.blMatlabScriptFileLeft.getValue());
        commandSource.setText3(prefs.blMatlabScriptLeft.getValue());
        break;
        
      case Right:
        noSetupScripts = !prefs.blUseSetupScriptRight.getValue();
        fromFile = prefs.blUseFileSetupScriptContrib.getValue();
        noSetupButton.setSelected(noSetupScripts);
        scriptFileButton.setSelected(fromFile);
        commandsButton.setSelected(!noSetupScripts && !fromFile);
        fileSource.setText4(prefs.blMatlabScriptFileRight.getValue());
        commandSource.setText3(prefs.blMatlabScriptRight.getValue());
        break;
        
      // An unexpected side leaves the buttons and texts unchanged and falls back to the empty
      // panel.
      default:
        noSetupScripts = true;
        fromFile = false;
        logger.error("Unexpected model flavor while initializing contents: " + modelFlavor);
        break;
    }
    // The panel is picked with the same priority as the buttons: no setup first, then file, then
    // commands.
    ScriptSourcePanel src;
    if (noSetupScripts) {
      src = emptyPanel;
    } else if (fromFile) {
      src = fileSource;
    } else {
      src = commandSource;
    }
    setActivePanel(src);
    // Set last, because fireChangeEvent checks this flag and stays silent while the values above
    // are applied.
    initialized = true;
  }

  @Override
  protected void saveSettings(MergeSide2 flavor) {
    // Writes to the entries of the given flavor, which need not be this panel's own modelFlavor.
    SimDiffPreferences prefs = SimDiffPreferences.getInstance();
    switch (flavor) {
      case Base:
        // The commands choice is not stored itself; loadSettings rebuilds it from use-setup true
        // and from-file false. Both texts are saved whichever source is chosen.
        prefs.blUseSetupScriptBase.setValue(!noSetupButton.isSelected());
        prefs.blUseFileSetupScriptBase.setValue(scriptFileButton.isSelected());
        prefs.blMatlabScriptFileBase.setValue(fileSource.getText3());
        prefs.blMatlabScriptBase.setValue(commandSource.getText2());
        break;
        
      case Left:
        prefs.blUseSetupScriptLeft.setValue(!noSetupButton.isSelected());
        prefs.blUseFileSetupScriptTarget.setValue(scriptFileButton.isSelected());
        prefs.blMatlabScriptFileLeft.setValue(fileSource.getText3());
        prefs.blMatlabScriptLeft.setValue(commandSource.getText2());
        break;
        
      case Right:
        prefs.blUseSetupScriptRight.setValue(!noSetupButton.isSelected());
        prefs.blUseFileSetupScriptContrib.setValue(scriptFileButton.isSelected());
        prefs.blMatlabScriptFileRight.setValue(fileSource.getText3());
        prefs.blMatlabScriptRight.setValue(commandSource.getText2());
        break;
        
      default:
        logger.error("Unexpected model flavor while saving: " + flavor);
        break;
    }
  }
}
