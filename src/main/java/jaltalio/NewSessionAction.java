/*
 * Starts a second copy of the program after the user confirms, then ends this one. It finds the
 * launcher in the install directory and adds a -jmi port argument when a MATLAB JMI connection
 * exists. It then saves preferences and launches the process through cmd.exe start or sh -c.
 * exitProgram(0) runs only if the launch call returns without an IOException.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.module.matlab.eng.MatlabEngineException2;
import com.garravik.module.platform.Platform;
import com.garravik.module.util.FileUtils;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.SimMergeUtils;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class NewSessionAction implements ActionListener
{
    final MainMenuBar2 menu;
    
    NewSessionAction(MainMenuBar2 menu)
    {
        this.menu = menu;
    }
    
    /**
     * Start a new comparison session in a separate window
     */
    @Override
    public void actionPerformed(ActionEvent e) 
    {
        // First, check with the user
        String confirm = UserMessage.toHtml(LocalizedMessages.getMessage(MessageKey.dlg_msg_start_new_session));
        int choice = JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(menu), confirm, LocalizedMessages.getMessage(MessageKey.dlg_title_start_new_session), JOptionPane.OK_CANCEL_OPTION);
        
        // OK_OPTION has the same value as YES_OPTION, so this branch runs on OK, while Cancel or
        // closing the dialog goes to the else.
        if (choice == JOptionPane.YES_OPTION)
        {
            File simdiff = new File(SimMerge.getInstallDir(), Platform.isWindows() ? "jaltalio.exe" : "jaltalio");
            
            if (simdiff.isFile())
            {
                // Stays empty when there is no JMI connection or the port lookup fails, so the new
                // session then starts without the argument.
                String jmiArg = "";
                
                if (MatlabSession.isJmiConnection())
                {
                    try
                    {
                        // The leading space separates the argument from the quoted path; for
                        // example, port 31515 gives " -jmi 31515".
                        jmiArg = " -jmi " + Integer.toString(MatlabSession.getJmiPort());
                    }
                    catch(MatlabEngineException2 ex)
                    {
                        String err = "Unable to look up MATLAB port.  MATLAB interaction will not work correctly in the new session.";
                        JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(menu), err, "MATLAB Connection", JOptionPane.ERROR_MESSAGE);
                        // The launch still goes ahead after this error, just without the -jmi
                        // argument.
                        MainMenuBar2.log.error(err, ex);
                    }
                }
                
                try
                {
                    // Each single quote in the path becomes '\'', so /opt/it's/jaltalio is passed
                    // to sh as '/opt/it'\''s/jaltalio'.
                    final String command;

                    if (Platform.isWindows())
                    {
                        // The empty quoted title makes start treat the next quoted string as the
                        // program, and /B starts it without a new console window.
                        command = "cmd.exe /C \"start /B \"\" \"" + FileUtils.getPath(simdiff) + "\"" + jmiArg + "\"";
                    }
                    else
                    {
                        // The path is single-quoted within the sh -c string, so a path containing
                        // spaces stays whole.
                        command = "'" + FileUtils.getPath(simdiff).replace("'", "'\\''") + "'" + jmiArg;
                    }
                        
                    SwingUtilities.getWindowAncestor(menu);
                    // Preferences are written while this session still runs, before the new
                    // process is launched and this one exits.
                    SimDiffPreferences.getInstance().save();
                    // On other systems sh -c gets the command as one argument, so the JMI argument
                    // stays with it.
                    if (Platform.isWindows())
                        Runtime.getRuntime().exec(command);
                    else
                        Runtime.getRuntime().exec(new String[] { "sh", "-c", command });
                    SimMergeUtils.exitProgram(0);
                }
                catch (IOException ex)
                {
                    // A failed launch is only logged, and this session keeps running.
                    MainMenuBar2.log.error(ex);
                }
            }
            else
            {
                MainMenuBar2.log.error("New session cannot be started - Executable cannot be located: " + FileUtils.getPath(simdiff));
                
                UserMessage.error(LocalizedMessages.getMessage(MessageKey.dlg_msg_cant_start_new_session),
                    LocalizedMessages.getMessage(ComponentMessages.dlg_title_error));
            }
        }
        else
        {
            MainMenuBar2.log.info("New session cancelled by user");
        }
    }
}
