package jaltalio;

import com.garravik.module.util.FileUtils;
import com.garravik.product.simmerge.ComparisonRunner;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;
import java.io.IOException;

import lombok.SneakyThrows;

/**
 * Performs the highlighted model export operation using the command line.
 */
public class CommandLineExportJob extends ExportJob {
  public CommandLineExportJob(ToolInstallation t,
                              ComparisonRunner mergeSession,
                              File outputDir) {
    super(t, mergeSession, outputDir, false);
  }

  /**
   * Determines if it is ok to run the job given the files in the output
   * directory.
   *
   * @return true if no highlighted model exists yet
   * @throws IOException if a highlighted model already exists; an error is
   *         reported first
   */
  @Override
  @SneakyThrows
  protected boolean checkExistingModels() {
    // Uses the same names and suffix as the export, so a check here matches the files that will be
    // written.
    MergeFileSet cf = modelSession.getConfig();
    ModelFileNamer leftNamer = new ModelFileNamer(cf.getResultFile());
    ModelFileNamer rightNamer = new ModelFileNamer(cf.getCurrentRight());
    String suffix = (String)SimDiffPreferences.getInstance().hilitedModelNameSuffix.getValue();
    File leftFile = leftNamer.resolveWithSuffix(outputDir, suffix);
    File rightFile = rightNamer.resolveWithSuffix(outputDir, suffix);

    // Either side existing blocks the export; nothing is ever overwritten here.
    if (leftFile.exists() || rightFile.exists()) {
      UserMessage.error(LocalizedMessages.getMessage(MessageKey.export_hilited_models_err_hilited_models_already_exist, outputDir.getPath()));
      // Thrown through SneakyThrows, so the job fails instead of being cancelled quietly.
      throw new IOException("Highlighted models already exist.  Canceling command-line export.");
    } else {
      return true;
    }
  }

  /**
   * Reports the creation of the output directory.
   */
  @Override
  protected void snapshotListeners() {
    UserMessage.info(LocalizedMessages.getMessage(MessageKey.export_hilited_models_creating_directory) +
                     FileUtils.pathOf(outputDir) + "\n");
  }
}
