/*
 * A preferences group for MATLAB settings: a list of installations, a startup command and a block
 * highlight color. load applies defaults and then the values stored in SimDiffPreferences and
 * MatlabInstallations; save writes all three back. Edits to any control reach fireChanged through
 * the listener classes. The controls are registered under property keys so imported settings can
 * be set on them.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTextField;

@SuppressWarnings("serial")
public class MatlabPreferencesGroup extends PreferencesGroup {

  private final JTextField startupCommandField;
  private MatlabPathListPanel dataPathPanel;
  private final ColorComboBox colorButton;
  
  /**
   * Shared by every instance; registered for the installations list.
   */
  static ValueSetter listSetter = new ListSetter();

  protected MatlabPreferencesGroup() {
    super(LocalizedMessages.getMessage(MessageKey.prefgroup_matlab_title));
    getContentPanel().setLayout(new GridBagLayout());

    dataPathPanel = new MatlabPathListPanel();

    JLabel startupCommandLabel = new JLabel(LocalizedMessages.
        getMessage(MessageKey.prefgroup_matlab_startup_cmd_label));
    startupCommandField = new JTextField();
    startupCommandField.setToolTipText(LocalizedMessages.
        getMessage(MessageKey.tooltip_pref_matlab_startup_cmd));

    // The path list takes a full row and all extra height (weighty 1), so it grows with the dialog
    // while the later rows keep their preferred height.
    GridBagConstraints c = new GridBagConstraints();
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weighty = 1.0;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.BOTH;
    getContentPanel().add(dataPathPanel, c);

    c = new GridBagConstraints();
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.BOTH;
    // A 16-pixel full-width gap between the list and the text rows.
    getContentPanel().add(Box.createVerticalStrut(16), c);

    c = new GridBagConstraints();
    c.anchor = GridBagConstraints.BASELINE_LEADING;
    getContentPanel().add(startupCommandLabel, c);

    // The field ends its row (REMAINDER) and stretches horizontally beside its baseline-aligned
    // label.
    c = new GridBagConstraints();
    c.anchor = GridBagConstraints.BASELINE_LEADING;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    getContentPanel().add(startupCommandField, c);
    
    JLabel bgHiliteColorLabel = new JLabel(
        LocalizedMessages.getMessage(MessageKey.prefgroup_matlab_block_hilite_color_label));
    colorButton = new ColorComboBox();
    colorButton.setToolTipText(LocalizedMessages.
        getMessage(MessageKey.tooltip_pref_hilight_color));
    
    c = new GridBagConstraints();
    c.anchor = GridBagConstraints.BASELINE_LEADING;
    getContentPanel().add(bgHiliteColorLabel, c);
    
    c = new GridBagConstraints();
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 1.0;
    c.anchor = GridBagConstraints.BASELINE_LEADING;
    getContentPanel().add(colorButton, c);

    // Wired after the controls are built; their events pass through fireChanged, which notifies
    // listeners only once initialize has run.
    startupCommandField.getDocument().addDocumentListener(new DocumentChangeListener2(this));
    colorButton.addItemListener(new ItemChangeListener(this));
    dataPathPanel.addChangeListener(new DataChangeListener(this));
    
    // Called last so each registered control already exists.
    registerBindings();
  }

  @Override
  public double getWeight() {
    return 1.0;
  }

  private void loadSettings() {
    final String startupCommand  = (String) 
        SimDiffPreferences.getInstance().matlabStartupCommand.getValue();
    // A null stored command leaves the default that resetToDefaults put there.
    if (startupCommand != null) {
      startupCommandField.setText(startupCommand);
    }
    
    MatlabInstallations installs = MatlabInstallations.getInstance();
    dataPathPanel.setInstalls(installs.getInstallations());
    
    final String hilite = (String) SimDiffPreferences.getInstance().blockHiliteBGColor.getValue();
    TagColor color = TagColor.parse(hilite);
    colorButton.setSelection(color);
  }

  @Override
  public void save() {
    SimDiffPreferences.getInstance().matlabStartupCommand.setValue(startupCommandField.getText());
    // Stores the color as the selection's name(); loadSettings reads it back through
    // TagColor.parse.
    SimDiffPreferences.getInstance().blockHiliteBGColor.setValue(colorButton.getSelection().name());
    
    final MatlabInstallations installations = MatlabInstallations.getInstance();
    installations.setInstallations(dataPathPanel.getInstalls());
    installations.setDefaultInstall(dataPathPanel.getSelectedInstall());
  }

  @Override
  public void load() {
    // Defaults first, then stored values overwrite them; the installation list comes only from
    // loadSettings, since resetToDefaults leaves it alone.
    resetToDefaults();
    loadSettings();
    TextUndoSupport.forComponent(startupCommandField);
  }

  @Override
  public void resetToDefaults() {
    if (startupCommandField != null) {
      startupCommandField.setText((String) SimDiffPreferences.getInstance().
          matlabStartupCommand.getDefaultValue());
    }
    
    TagColor color = TagColor.parse((String) 
        SimDiffPreferences.getInstance().blockHiliteBGColor.getDefaultValue());
    colorButton.setSelection(color);
  }

  @Override
  protected void registerBindings() {
    // The installations list uses a fixed key rather than a SimDiffPreferences key; the color
    // combo uses enumConverter, a ColorSetter that lowercases the value before parsing.
    register("MATLAB_DATA_KEY", dataPathPanel, listSetter);
    register(SimDiffPreferences.getInstance().matlabStartupCommand.getKey(),
        startupCommandField, textConverter);
    register(SimDiffPreferences.getInstance().blockHiliteBGColor.getKey(),
        colorButton,
        enumConverter);
  }
  
}
