/*
 * Exports the presets selected in PresetPanel2 to an XML file the user picks. Selected view rows
 * are mapped to model rows, since the table may be sorted, and the matching presets are gathered
 * in selection order. A save chooser filtered to .xml then picks the file, and
 * PresetManager.writeXml writes the presets to it. XML configuration or transform failures are
 * shown to the user and logged rather than propagated.
 */
package jaltalio;

import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

class ExportPresetListener implements ActionListener {
    final PresetPanel2 panel;
    final JDialog owner;

    ExportPresetListener(PresetPanel2 presetPanel, JDialog parent) {
        this.panel = presetPanel;
        this.owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // gather chosen presets
        int[] rows = panel.presetTable.getSelectedRows();
        Collection c = new ArrayList();
        for (int i = 0; i < rows.length; i++) {
            int row = rows[i];
            // Conversion is needed because the row sorter can reorder the view; for example, view
            // row 0 may hold model row 2.
            c.add(panel.tableModel.getPreset(panel.presetTable.convertRowIndexToModel(row)));
        }
        
        // choose exported file
        JFileChooser fChooser = new JFileChooser();
        fChooser.setFileFilter(new FileNameExtensionFilter(PresetPanel2.getFileDescription(), "xml"));
        fChooser.setSelectedFile(new File("presets.xml"));        //$NON-NLS-1$

        // Cancelling or closing the chooser returns something other than APPROVE_OPTION, so
        // nothing is written.
        int result = fChooser.showSaveDialog(owner);
        if (result == JFileChooser.APPROVE_OPTION) {
            File f = fChooser.getSelectedFile();
            try {
                PresetManager.writeXml(f, c);
            } catch (ParserConfigurationException | TransformerFactoryConfigurationError | TransformerException e1) {
                UserMessage.error(LocalizedMessages.getMessage(MessageKey.unable_to_save_presets_file),
                            null,
                            LocalizedMessages.getMessage(MessageKey.unable_to_save_file) + FileUtil.toDisplayString(f));
                PresetPanel2.logger.error("Unable to save Presets file: " + FileUtil.toDisplayString(f), e1);
            }
        }
    }
}
