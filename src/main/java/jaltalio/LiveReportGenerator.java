/*
 * Produces an HTML report from the open merge window. It rebuilds the resources directory, copies
 * icons, the logo and the stylesheet, and can connect to MATLAB to highlight changes in both
 * models. It then builds a ComparisonContext from the window's file set and the global
 * SessionState and hands it to HtmlReportWriter. Overall progress climbs to 3 for resources, 10
 * after connecting, 30 after highlighting, and 30 to 95 while writing. shouldStop is checked only
 * after connecting, after highlighting and after writing.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;

/**
 * Generates an HTML report showing differences between two models.
 */
public class LiveReportGenerator extends ReportGenerator
{
  //////////////////////////////////////////////////////////////////////////////////////
  // METHODS
  //////////////////////////////////////////////////////////////////////////////////////

  public LiveReportGenerator(MergeWindow mainWindow, File reportFile,
      ReportOptions context, boolean forceUpdate)
  {
    super(mainWindow, reportFile, context, forceUpdate);
  }

  @Override
  protected void execute(ProgressReporter progress)
  {
    progress.setIncrement(100.0);
    progress.setMessage(LocalizedMessages.getMessage(MessageKey.report_task_create_resources));
    File rDir = createResourcesDir(modelFile);
    progress.setValue2(1.0);

    File outputLogo = copyResources(rDir, context);
    progress.setValue2(2.0);

    File css = copyStyleSheet(rDir);
    progress.setValue2(3.0);

    // Left is always the target model and right is the contributor; compareSides depends on this
    // order for the ModelTarget it passes.
    File left = window.getFileSet().getTargetFile();
    File right = window.getFileSet().getContributorFile();

    // The engine stays null when model updating is off, and that null is passed on to
    // HtmlReportWriter and its changes section.
    MatlabEngine comparison = null;
    if(context.isUpdateModels()) {
      progress.setMessage(LocalizedMessages.getMessage(MessageKey.task_connecting_to_matlab));
      comparison = MatlabSession.connect(window.getMatlab());
      progress.setValue2(10.0);

      if(shouldStop()) {
        return;
      }

      progress.setMessage(LocalizedMessages.getMessage(MessageKey.task_hilite_changes));
      MergeNode2 result = window.getResult().getRootNode();
      // Highlighting both models is mapped onto the 10 to 30 slice of overall progress.
      compareSides(comparison, left, right, result,
          new ScaledProgressListener(progress, 10.0, 30.0));
    }
    progress.setValue2(30.0);

    if(shouldStop()) {
      return;
    }

    SessionState state = SessionState.getInstance();
    ComparisonContext ctx = new ComparisonContext(rDir, window.getMergeOptions(),
        window.getFileSet().getTargetFile(), window.getFileSet().getContributorFile(),
        window.getFileSet().getBaseFile(), window.getFileSet().getResultFile(),
        window.getFileSet().getBaseLabel(), window.getFileSet().getTargetLabel(),
        window.getFileSet().getContributorLabel(), window.getFileSet().getResultLabel(), state.isLocked(),
        state.isBusy(), state.isClosed(), state.getTargetTree(),
        state.getContributorTree(), state.getBaseTree(), state.getTargetVersion(),
        state.getContributorVersion(), state.getBaseVersion(), state.getStartTime(), window.getResult());

    // HTML generation reports into the 30 to 95 slice; the value then jumps to 100 once the file
    // is written.
    ProgressReporter rptProgress = new ScaledProgressListener(progress, LocalizedMessages.getMessage(MessageKey.report_task_generate_html), 30.0, 95.0);
    HtmlReportWriter rptWriter = new HtmlReportWriter(ctx, rptProgress, comparison, context);
    // These setters run after the writer is built but before writeToFile, which is when buildHead
    // reads the relative root. The temp output file is the logo image copied by copyResources. The
    // backup file is the copied company logo, which may be null.
    ctx.setTempOutputFile(new File(rDir, "by_ensoft_red.png"));
    ctx.setTempBackupFile(outputLogo);
    ctx.setRelativeRoot(css);
    rptWriter.writeToFile(modelFile);
    progress.setValue2(100.0);

    if(shouldStop()) {
      return;
    }
  }

  /**
   * Before highlighting, the window's highlight toggle is brought into line with the report
   * option. The target is then processed in the 0 to 50 slice and the contributor in the 50 to 100
   * slice. The before/after pair tells writeComparisons whether to highlight, unhighlight or
   * refresh.
   */
  private void compareSides(MatlabEngine matlab, File left, File right,
      MergeNode2 result, ProgressReporter progress)
  {
    HiliteChangesAction action = window.getActionController();
    // Get the current state of the preference...
    boolean before = action.isSelected();
    boolean after = context.isColorHiliteModels();

    // Synchronize the preference if they are not matched
    if(before != after) {
      // Both the stored preference and the toggle action are updated, so the UI shows the state
      // the report just imposed.
      SimDiffPreferences prefs = SimDiffPreferences.getInstance();
      prefs.colorHiliteModels.setValue(after);
      action.setSelected(after);
    }

    // Do the comparison for the 1st model
    progress.setIncrement(100.0);
    writeComparisons(matlab, left, result, ModelTarget.Target, before,
        after, new ScaledProgressListener(progress, 0.0, 50.0));
    progress.setValue2(50.0);

    // Do the comparison for the 2nd model
    writeComparisons(matlab, right, result, ModelTarget.Contributor,
        before, after, new ScaledProgressListener(progress, 50.0, 100.0));
    progress.setValue2(100.0);
  }
}
