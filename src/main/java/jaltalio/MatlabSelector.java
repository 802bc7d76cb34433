package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Window;

import javax.swing.JOptionPane;

/**
 * Assists Simulink users in selecting a Matlab installation that is compatible
 * with a series of Simulink models.
 */
public class MatlabSelector
  {
    /** Parent window for modal dialogs. */
    private final Window parentWindow;

    /**
     * Creates a new GUI object to select a Matlab installation.
     * @param parentWindow the parent window for modal dialogs
     */
    public MatlabSelector(Window parentWindow)
      {
        this.parentWindow = parentWindow;
      }

    /**
     * Selects a suitable Matlab installation given a required MATLAB version.
     * This method does one of two things:
     * <ol>
     * <li>If the default installation is not set or does not meet the
     *     <code>requiredVersion</code> criteria, this method invokes
     *     {@link #findOrPromptMatlab} (after asking the user, if a default
     *     installation exists) to find an appropriate Matlab installation.</li>
     * <li>Otherwise, it returns the default installation.</li>
     * </ol>
     * @param requiredVersion the minimum Matlab version requirement
     * @return a Matlab tool installation, or null if the operation was canceled
     */
    public ToolInstallation selectMatlab(MatlabVersion requiredVersion)
      {
        VersionRegistry vr = VersionRegistry.getInstance();      

        // Without a registry there is no default to offer, so the search goes straight to
        // findOrPromptMatlab, which then reports an error instead of prompting.
        if (vr.isAvailable())
          {
            ToolInstallation defaultEntry = vr.getDefaultEntry();

            if (defaultEntry != null)
              {
                if (VersionRegistry.matchesMinVersion(defaultEntry, requiredVersion))
                  return defaultEntry;

                String message = LocalizedMessages.getMessage(
                  MessageKey.matlab_default_install_insufficient
                );

                int response =
                  JOptionPane.showConfirmDialog(parentWindow,
                  UserMessage.toHtml(message), LocalizedMessages.getMessage(
                  MessageKey.title_dlg_model_version_mismatch),
                  JOptionPane.YES_NO_OPTION);

                // Declining the dialog cancels the whole selection rather than falling back to the
                // default installation.
                if (response == JOptionPane.YES_OPTION)
                    return findOrPromptMatlab(requiredVersion);
                else
                    return null;
              }
          }

        return findOrPromptMatlab(requiredVersion);
      }

    /**
     * Finds a Matlab installation that matches the given version criteria.
     * If the desired version is not found, prompt the user.
     * <p>
     * This method searches the registry for the first Matlab installation
     * that meets the <code>minVersion</code> criteria. If the registry is not
     * available, this method does not prompt the user, but merely returns
     * the match, reporting an error if there is none.
     * </p>
     * @param minVersion the minimum Matlab version requirement
     * @return a Matlab tool installation, or null if there was no match or if
     *         the operation was canceled
     */
    public ToolInstallation findOrPromptMatlab(MatlabVersion minVersion)
      {
        VersionRegistry vr = VersionRegistry.getInstance();
        // Looked up before the availability check so both branches below start from the same first
        // match.
        ToolInstallation tool = vr.getFirstEntryAtLeast(minVersion);

        if (vr.isAvailable())
          {
            // Keeps prompting until a match appears or the user declines; each pass rereads the
            // registry after the preferences dialog closes.
            while (tool == null)
              {
                if (!promptForMatlab(vr, minVersion))
                    return null;

                tool = vr.getFirstEntryAtLeast(minVersion);
              }
          }
        else if (tool == null)
          {
            String title = LocalizedMessages.getMessage(
              MessageKey.title_dlg_no_compatible_matlab_possible
            );

            String message = LocalizedMessages.formatMessage2(
              MessageKey.msg_dlg_no_compatible_matlab_possible, describeVersion(minVersion)
            );

            // Reported here because no prompt can fix it; the method then returns null.
            UserMessage.error(message, title, null, false);
          }

        return tool;
      }

    /**
     * Prompts the user to select a compatible Matlab installation.
     * This method displays a dialog box showing what Matlab installations (if
     * any) are valid for the specified version information.
     * @param vr         version registry to check
     * @param minVersion the minimum Matlab version requirement
     * @return false if the user declined, true if the preferences dialog was shown
     */
    private boolean promptForMatlab(VersionRegistry vr, MatlabVersion minVersion)
      {
        String dlgTitle;
        String dlgMessage;

        // An empty registry gets a message saying no installation is known, instead of one about
        // an unsatisfied version.
        if (vr.getAllEntries().isEmpty())
          {
            dlgTitle = LocalizedMessages.getMessage(MessageKey.title_dlg_no_known_matlab);
            dlgMessage= UserMessage.toHtml(
              LocalizedMessages.getMessage(MessageKey.msg_dlg_no_known_matlab)
            );
          }
        else
          {
            dlgTitle= LocalizedMessages.getMessage(MessageKey.title_dlg_no_compatible_matlab);
            dlgMessage= UserMessage.toHtml(
              LocalizedMessages.formatMessage2(
                MessageKey.msg_dlg_no_compatible_matlab, describeVersion(minVersion)
              )
            );
          }

        int response= JOptionPane.showConfirmDialog(
          parentWindow, dlgMessage, dlgTitle, JOptionPane.YES_NO_OPTION
        );

        if (response != JOptionPane.YES_OPTION)
            return false;

        PreferencesDialog prefsDlg= new PreferencesDialog(parentWindow);
        IconLoader.centerWindow(prefsDlg);

        // Shows the preferences dialog; the true result means only that the user agreed, and the
        // caller still checks the registry again.
        prefsDlg.setVisible(true);
        return true;
      }

    private static String describeVersion(MatlabVersion version)
      {
        // A null version is described as unknown rather than shown as the text "null".
        if (version == null)
            return LocalizedMessages.getMessage(MessageKey.lbl_simver_unknown);
        else
            return version.toString();
      }
  }
