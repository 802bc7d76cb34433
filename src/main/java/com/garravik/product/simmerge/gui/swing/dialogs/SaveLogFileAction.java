package com.garravik.product.simmerge.gui.swing.dialogs;

import com.garravik.module.util.FileUtilities;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.l10n.messages.MessageKey;
import com.ibm.icu.util.Calendar;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import static jaltalio.LocalizedMessages.getMessage;

/**
 * Functionality for the Save Log File action.  Shows a
 * {@link JFileChooser} and saves a copy of the log file.
 */
class SaveLogFileAction extends AbstractAction {
    /**
     * Runs on the event thread. If there is no log file, the chooser is never shown and only a
     * warning is logged.
     */
    @Override
    public void actionPerformed(final ActionEvent event) {
        File theLogFile = SimMerge.getLogFile();
        
        if (theLogFile != null) {
            // prompt the user with a file chooser
            JFileChooser chooser = new JFileChooser();
            chooser.setFileFilter(new FileNameExtensionFilter(
                    getMessage(MessageKey.filefilter_logfile),
                    "log"));
            chooser.setDialogType(JFileChooser.SAVE_DIALOG);
            // Suggests a timestamped name in the chooser's starting directory, such as
            // jaltalio_2024-03-05-1407.log for 14:07 on that day.
            chooser.setSelectedFile(new File(chooser.getCurrentDirectory(),
                    formatLogFileName("jaltalio",
                            "log",
                            Calendar.getInstance().getTime())));
            
            // The dialog is the parent of the chooser, so the chooser stays over it. Cancelling
            // the chooser copies nothing.
            if (chooser.showSaveDialog(dialog) == JFileChooser.APPROVE_OPTION) {
                File outputFile = chooser.getSelectedFile();
                
                try {
                    // The copy must finish before the file is opened. A failure in either step is
                    // only logged and nothing is shown to the user.
                    FileUtilities.copyFile(theLogFile, outputFile);
                    
                    // open the file with the associated program
                    if (Desktop.isDesktopSupported()) {
                        Desktop.getDesktop().open(outputFile);
                    }
                }
                catch (IOException e) {
                    MessageDialog.logger.warn("Unable to save log file copy"
                            + " for '" + theLogFile + "'", e);
                }
            }
        }
        else {
            MessageDialog.logger.warn("Unable to save log file copy - log file path"
                    + " is null");
        }
    }
    
    /**
     * @param prefix The prefix to use
     * @param extension The file extension
     * @param date The date on which the name is created
     * @return The name of the log file
     */
    String formatLogFileName(final String prefix, final String extension,
            final Date date) {
        // The pattern has no seconds, so two saves within the same minute suggest the same name.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HHmm");
        
        StringBuilder fileName = new StringBuilder(prefix);
        fileName.append('_').append(format.format(date));
        fileName.append('.').append(extension);
        
        return fileName.toString();
    }
    
    // internal
    
    final MessageDialog dialog;
    
    SaveLogFileAction(final MessageDialog dialog) {
        this.dialog = dialog;
    }
}
