package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * Panel for configuring or selecting scripts for a model.
 */
public abstract class ScriptPresetPanel extends JPanel {

  /**
   * Abstract panel holding three ways to give a setup script: none, a file path or typed commands,
   * plus preset saving and loading.
   */
  private static final Logger logger = Logger.getLogger(ScriptPresetPanel.class);
  
  /**
   * Button used to select that the model has no M-script.
   */
  protected final JToggleButton noSetupButton;

  /**
   * Button used to select loading M-script from a file.
   */
  protected final JToggleButton scriptFileButton;

  /**
   * Button used to select entering M-script commands.
   */
  protected final JToggleButton commandsButton;

  /**
   * The toolbar holding the script source buttons.
   */
  protected final JToolBar toolBar;

  /**
   * Button for saving the current script as a preset.
   */
  protected final JButton savePresetButton;

  /**
   * Combo for browsing stored presets.
   */
  protected final JComboBox presetCombo;

  /**
   * Identifies the model type configured by the panel.
   */
  protected final MergeSide2 modelFlavor;

  /**
   * Raw list; the entries are cast to ChangeListener when fired.
   */
  private final List listeners = new ArrayList();

  /**
   * Stays false until a subclass finishes loadSettings, which keeps fireChangeEvent quiet during
   * construction.
   */
  protected boolean initialized = false;

  /**
   * Object used when no setup scripts are being used.
   */
  protected final ScriptSourcePanel emptyPanel;

  /**
   * Panel used for selecting a file to load with script content.
   */
  protected final FilePathInput fileSource;

  /**
   * Panel used for typing command text directly into an editor.
   */
  protected final ScriptEditorPanel commandSource;

  /**
   * The currently-active panel to display in the center of the panel.
   */
  ScriptSourcePanel currentPanel;

  /**
   * Layout manager used for the panel, so that panels can be swapped as the
   * user changes selection.
   */
  private final GroupLayout layout;

  /**
   * Instance field initialised before the constructor body, so presetStore can already be used
   * when the combo is built.
   */
  PresetManager presetStore = PresetManager.getInstance();

  /**
   * Create a new script configuration panel.
   * 
   * @param dlg the dialog in which this panel sits
   * @param modelFlavor identifies the type of model configured by the panel
   * @param path the default path for the file chooser
   */
  public ScriptPresetPanel(JDialog dlg, MergeSide2 modelFlavor, String path) {
    this.modelFlavor = modelFlavor;
    setBorder(new TitledBorder(null, getTitle(modelFlavor), TitledBorder.LEADING, TitledBorder.TOP,
        null, null));

    // set up the buttons that select where the setup script comes from
    ButtonGroup sourceGroup = new ButtonGroup();
    toolBar = new JToolBar();
    toolBar.setFloatable(false);
    noSetupButton =
        new JToggleButton(LocalizedMessages.getMessage(MessageKey.script_config_preset_no_setup_scripts_button));
    noSetupButton.setSelected(false);
    sourceGroup.add(noSetupButton);
    toolBar.add(noSetupButton);
    scriptFileButton =
        new JToggleButton(LocalizedMessages.getMessage(MessageKey.script_config_preset_script_file_label));
    scriptFileButton.setToolTipText(LocalizedMessages.getMessage(MessageKey.tooltip_select_script_file));
    sourceGroup.add(scriptFileButton);
    toolBar.add(scriptFileButton);
    savePresetButton =
        new JButton(LocalizedMessages.getMessage(MessageKey.script_config_preset_save_preset_button));
    savePresetButton.addActionListener(new SavePresetAction(this, dlg));
    // Disabled until a non-empty source panel becomes active.
    savePresetButton.setEnabled(false);
    presetCombo = new JComboBox(presetStore.getPresets().toArray(new Preset[0]));
    // No item is selected at first, so the combo works as a picker and not as a record of state.
    presetCombo.setSelectedIndex(-1);
    presetCombo.addActionListener(new PresetComboListener(this));
    // An empty preset store leaves the combo disabled.
    presetCombo.setEnabled(presetCombo.getItemCount() != 0);
    presetCombo.setRenderer(new PresetListRenderer(this));
    // The store keeps this refresher, and with it the panel, for as long as the store lives.
    presetStore.addListener(new PresetListRefresher(this));
    commandsButton =
        new JToggleButton(LocalizedMessages.getMessage(MessageKey.script_config_preset_script_commands_label));
    commandsButton.setToolTipText(LocalizedMessages.getMessage(MessageKey.tooltip_type_script_commands));
    sourceGroup.add(commandsButton);
    toolBar.add(commandsButton);

    // set up the appropriate panel for the center of the dialog
    emptyPanel = new SingleLineTextInput();
    JLabel emptyMessage =
        new JLabel(LocalizedMessages.getMessage(MessageKey.script_config_preset_not_using_setup_scripts_msg));
    // Gaps of equal size on both sides centre the message in both directions.
    GroupLayout emptyLayout = new GroupLayout(emptyPanel);
    emptyLayout.setHorizontalGroup(emptyLayout
        .createSequentialGroup()
        .addPreferredGap(ComponentPlacement.UNRELATED, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
        .addComponent(emptyMessage)
        .addPreferredGap(ComponentPlacement.UNRELATED, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE));
    emptyLayout.setVerticalGroup(emptyLayout
        .createSequentialGroup()
        .addPreferredGap(ComponentPlacement.UNRELATED, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
        .addComponent(emptyMessage)
        .addPreferredGap(ComponentPlacement.UNRELATED, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE));
    emptyPanel.setLayout(emptyLayout);
  
    fileSource = new FilePathInput(path);
    fileSource.addChangeListener(new FileSourceChangeListener(this));
    commandSource = new ScriptEditorPanel(dlg);
    commandSource.addChangeListener(new CommandSourceChangeListener(this));
    // Only emptyPanel is put into the layout; the other sources are swapped in later through
    // layout.replace.
    currentPanel = emptyPanel;

    // add the toolbar and centered panel to the dialog
    JPanel presetBar = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    // Weights 0.5, 0.25 and 0.25 push the button and combo to the right half, with glue filling
    // the left.
    gbc.weightx = 0.5;
    gbc.gridx = 0;
    gbc.gridy = 0;
    presetBar.add(Box.createGlue(), gbc);
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 0.25;
    gbc.gridx = 1;
    gbc.gridy = 0;
    presetBar.add(savePresetButton, gbc);
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 0.25;
    gbc.gridx = 2;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.LINE_END;
    presetBar.add(presetCombo, gbc);

    layout = new GroupLayout(this);
    layout.setHorizontalGroup(layout.createSequentialGroup().addGroup(
        layout.createParallelGroup().addComponent(toolBar).addComponent(emptyPanel)
            .addComponent(presetBar, 0, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)));
    layout.setVerticalGroup(layout.createSequentialGroup().addComponent(toolBar)
        .addPreferredGap(ComponentPlacement.UNRELATED).addComponent(emptyPanel)
        .addComponent(presetBar, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
            GroupLayout.PREFERRED_SIZE));
    setLayout(layout);

    // wire up the buttons
    registerButtonListeners();

    // load saved settings
    loadSettings();
  }
  
  /**
   * Register listeners for buttons.
   */
  private void registerButtonListeners() {
    noSetupButton.addActionListener(new SelectEmptySetupAction(this));
    scriptFileButton.addActionListener(new SelectFileSourceAction(this));
    commandsButton.addActionListener(new SelectCommandSourceAction(this));
  }

  /**
   * Get the displayed panel title.
   * 
   * @param modelFlavor identifies the type of model configured by the panel
   * @return the title
   */
  private String getTitle(MergeSide2 modelFlavor) {
    switch (modelFlavor) {
      case Base:
        return LocalizedMessages.getMessage(MessageKey.titled_border_base_model);
      case Left:
        return LocalizedMessages.getMessage(MessageKey.titled_border_left_model);
      case Right:
        return LocalizedMessages.getMessage(MessageKey.titled_border_right_model);
      default:
        logger.error("Unexpected model flavor while computing title: " + modelFlavor);
        return "";
    }
  }

  /**
   * Load the configuration of the panel from the persistent preference store.
   */  
  protected abstract void loadSettings();

  /**
   * Save the configuration of the panel to the persistent preference store.
   */
  protected abstract void saveSettings(MergeSide2 modelFlavor);
  
  /**
   * Change which of the panels is being displayed in the panel.
   * 
   * @param panel the panel to display
   */
  protected void setActivePanel(ScriptSourcePanel panel) {
    // Swapping is skipped when the panel is already shown, because GroupLayout.replace needs the
    // old component to be in the layout.
    if (currentPanel != panel) {
      layout.replace(currentPanel, panel);
      currentPanel = panel;
    }
    // is there anything worth saving?
    savePresetButton.setEnabled(panel != emptyPanel);
  }

  /**
   * Add a listener to this panel.
   * 
   * @param l the listener to add
   */
  public void addChangeListener(ChangeListener l) {
    listeners.add(l);
  }

  /**
   * Report to all listeners that something has changed within the panel's
   * configuration.
   */
  public void fireChangeEvent() {
    // Nothing is sent before initialized becomes true.
    if (initialized) {
      ChangeEvent evt = new ChangeEvent(this);
      for (Iterator it = listeners.iterator(); it.hasNext();) {
        ChangeListener l = (ChangeListener)it.next();
        l.stateChanged(evt);
      }
    }
  }
}
