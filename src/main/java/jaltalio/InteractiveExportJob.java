package jaltalio;

import com.garravik.module.util.FileUtils;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Implementation of an interactive (with the user) export job.
 */
public class InteractiveExportJob extends ExportJob {
  private static final Logger logger4 = Logger.getLogger(InteractiveExportJob.class);

  protected final MergeWindow parentWindow;

  /**
   * Creates a new interactive export job.
   *
   * @param context MATLAB installation to use with export job
   * @param parentWindow merge window which contains the diff
   * @param outputDir save location for exported models
   * @param overwrite true if the export job can overwrite existing models
   */
  public InteractiveExportJob(ToolInstallation context,
                              MergeWindow parentWindow,
                              File outputDir,
                              boolean overwrite) {
    super(context, parentWindow.getSession(), outputDir, overwrite);
    this.parentWindow = parentWindow;
  }

  /**
   * Determines if it is ok to run the job given the files in the output
   * directory.
   *
   * @return true if it is ok to run the job; otherwise false
   */
  @Override
  protected boolean checkExistingModels() {
    MergeFileSet cf = modelSession.getConfig();
    ModelFileNamer leftNamer = new ModelFileNamer(cf.getResultFile());
    ModelFileNamer rightNamer = new ModelFileNamer(cf.getCurrentRight());
    String suffix = (String)SimDiffPreferences.getInstance().hilitedModelNameSuffix.getValue();
    File leftFile = leftNamer.resolveWithSuffix(outputDir, suffix);
    File rightFile = rightNamer.resolveWithSuffix(outputDir, suffix);
    // Stays true when neither file exists, so no dialog is shown in that case.
    boolean ok = true;

    // One question covers both files; a yes allows both to be overwritten.
    if ( leftFile.exists() || rightFile.exists() ) {
      int response = JOptionPane.showConfirmDialog(parentWindow,
          LocalizedMessages.getMessage(MessageKey.save_overwrite_colored_models,
          outputDir.getPath()),
          LocalizedMessages.getMessage(MessageKey.confirm_save_as),
          JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
      // Closing the dialog counts as no.
      ok = response == JOptionPane.YES_OPTION;

      if (!ok) {
        logger4.info("User does not want to overwrite existing highlighted models.  Canceling export.");
      }
    }

    return ok;
  }

  /**
   * Logs the creation of the output directory.
   */
  @Override
  protected void snapshotListeners() {
    logger4.info(LocalizedMessages.getMessage(MessageKey.export_hilited_models_creating_directory) +
                     FileUtils.pathOf(outputDir));
  }
}
