/*
 * Imports presets from a user-chosen XML file into the owning panel's preset table. Every preset
 * read through the shared PresetManager is added directly unless its name is already in the table,
 * in which case the user chooses to overwrite, rename or skip it. Read and parse failures are
 * logged and shown to the user with the file path. Because the try block wraps the whole loop, any
 * caught exception also ends the import, and presets after the failing point are not added.
 */
package jaltalio;

import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

class ImportPresetsAction implements ActionListener {
  final JDialog dialog;
  final PresetPanel2 parent;

  ImportPresetsAction(PresetPanel2 parent, JDialog dialog) {
    this.parent = parent;
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    JFileChooser chooser = new JFileChooser();
    // Only files with the xml extension are listed in the chooser.
    chooser.setFileFilter(new FileNameExtensionFilter(PresetPanel2.getFileDescription(), "xml"));
    if (chooser.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION) {
      File file = chooser.getSelectedFile();
      // A chosen file that does not exist is ignored without any message.
      if (file.exists()) {
        PresetManager store = PresetManager.getInstance();
        try {
          Collection<Preset> presets = store.readXml(file);
          for (Preset preset : presets) {
            // Clashes are checked against the rows now in the table model.
            if (parent.tableModel.containsPreset(preset.getName())) {
              // The order of the options sets the returned index: 0 overwrite, 1 rename, 2 skip;
              // skip is also the default button.
              Object[] options = new Object[] {
                LocalizedMessages.getMessage(MessageKey.overwrite_existing),
                LocalizedMessages.getMessage(MessageKey.rename),
                LocalizedMessages.getMessage(MessageKey.skip)
              };
              // Closing the dialog without a choice returns CLOSED_OPTION (-1), which matches none
              // of the branches below, so the preset is left out just as with skip.
              int result = JOptionPane.showOptionDialog(parent,
                  LocalizedMessages.formatMessage2(
                      MessageKey.script_config_new_preset_dialog_err_preset_already_exists,
                      preset.getName()),
                  LocalizedMessages.getMessage(MessageKey.dlg_msg_title_duplicate_preset_name),
                  JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options,
                  LocalizedMessages.getMessage(MessageKey.skip));
              // Index 2 is the third option, skip.
              if (result == 2) {
                continue;
              } else if (result == JOptionPane.YES_OPTION) {
                // Overwrite removes the existing row by its index before adding the imported
                // preset, so the table never holds two presets with this name.
                int index = parent.tableModel.indexOfPreset(preset.getName());
                parent.tableModel.removePreset(index);
                parent.tableModel.addPreset(preset);
              } else if (result == JOptionPane.NO_OPTION) {
                // Rename opens the new-preset dialog fixed to the imported preset's kind.
                NewPresetDialog dlg = new NewPresetDialog(dialog);
                IconLoader.applyIcon(dlg);
                dlg.setPresetType(preset.getValue().getKind());
                dlg.setVisible(true);
                // If the rename dialog is not confirmed, the imported preset is dropped.
                if (dlg.getResult() == JOptionPane.OK_OPTION) {
                  Preset newPreset = dlg.createPreset();
                  // Only the name entered by the user is taken from the new preset; the imported
                  // value is kept.
                  preset.setName(newPreset.getName());
                  parent.tableModel.addPreset(preset);
                }
              }
            } else {
              parent.tableModel.addPreset(preset);
            }
          }
        } catch (FileNotFoundException ex) {
          // A missing file is logged with an empty message and reported to the user with its path.
          PresetPanel2.logger.error("", ex);
          UserMessage.error(LocalizedMessages.formatMessage2(MessageKey.file_does_not_exist,
              FileUtil.getPath(file)));
        } catch (IOException ex) {
          PresetPanel2.logger.error("", ex);
          UserMessage.error(LocalizedMessages.formatMessage2(MessageKey.error_reading_file,
              FileUtil.getPath(file)));
        } catch (ParserConfigurationException ex) {
          // Parser setup errors and file format errors both show the user the generic read error;
          // only the log text tells them apart.
          PresetPanel2.logger.error("Error creating parser", ex);
          UserMessage.error(LocalizedMessages.formatMessage2(MessageKey.error_reading_file,
              FileUtil.getPath(file)));
        } catch (SAXException ex) {
          PresetPanel2.logger.error("Error with file format", ex);
          UserMessage.error(LocalizedMessages.formatMessage2(MessageKey.error_reading_file,
              FileUtil.getPath(file)));
        } catch (DuplicatePresetException ex) {
          // Duplicate preset errors are only logged, so the user sees no message.
          PresetPanel2.logger.error("", ex);
        }
      }
    }
  }
}
