/*
 * Produces an HTML report without a merge window, using a ComparisonRunner and a MATLAB engine
 * supplied by the caller. It follows the live generator's steps but sets no progress messages and
 * makes no cancellation checks. The report context is filled from the runner's config, mode and
 * result plus the global SessionState.
 */
package jaltalio;

import com.garravik.product.simmerge.ComparisonRunner;

import java.io.File;

public class SavedReportGenerator extends ReportGenerator
{
  //////////////////////////////////////////////////////////////////////////////////////
  // DATA MEMBERS
  //////////////////////////////////////////////////////////////////////////////////////

  private final ComparisonRunner project;
  private final MatlabEngine comparison;

  //////////////////////////////////////////////////////////////////////////////////////
  // METHODS
  //////////////////////////////////////////////////////////////////////////////////////

  public SavedReportGenerator(ComparisonRunner project, MatlabEngine comparison,
      File modelFile, ReportOptions context)
  {
    // The base job receives no window and forceUpdate false; all model data comes from the runner
    // instead.
    super(null, modelFile, context, false);
    this.project = project;
    this.comparison = comparison;
  }

  @Override
  protected void execute(ProgressReporter progress)
  {
    File rDir = createResourcesDir(modelFile);
    File outputLogo = copyResources(rDir, context);
    File css = copyStyleSheet(rDir);

    File left = project.getConfig().getTargetFile();
    File right = project.getConfig().getContributorFile();

    if(context.isUpdateModels()) {
      MergeNode2 result = project.getResult().getRootNode();
      // Highlighting runs only when model updating is enabled, and is reported into the 10 to 30
      // slice of the given progress.
      compareSides(comparison, left, right, result, new ScaledProgressListener(progress, 10.0, 30.0));
    }

    SessionState state = SessionState.getInstance();
    ComparisonContext ctx = new ComparisonContext(rDir, project.getMode(),
        project.getConfig().getTargetFile(), project.getConfig().getContributorFile(),
        project.getConfig().getBaseFile(), project.getConfig().getResultFile(),
        project.getConfig().getBaseLabel(), project.getConfig().getTargetLabel(),
        project.getConfig().getContributorLabel(), project.getConfig().getResultLabel(),
        state.isLocked(), state.isBusy(), state.isClosed(),
        state.getTargetTree(), state.getContributorTree(),
        state.getBaseTree(), state.getTargetVersion(), state.getContributorVersion(),
        state.getBaseVersion(), state.getStartTime(), project.getResult());

    // Unlike the live generator, the context is fully set up before the writer is constructed; the
    // writer gets the unscaled progress reporter.
    ctx.setTempOutputFile(new File(rDir, "by_ensoft_red.png"));
    ctx.setTempBackupFile(outputLogo);
    ctx.setRelativeRoot(css);
    HtmlReportWriter rptWriter = new HtmlReportWriter(ctx, progress,
        comparison, context);
    rptWriter.writeToFile(modelFile);
  }

  private void compareSides(MatlabEngine comparison, File left, File right,
      MergeNode2 result, ProgressReporter progress)
  {
    // before is forced to the opposite of after, so writeComparisons always takes its "preference
    // changed" branch for a loaded model. With after true that means full highlighting, and with
    // after false full unhighlighting. No preference or toggle is touched.
    boolean after = context.isColorHiliteModels();
    boolean before = !after;

    // Do the comparison for the 1st model
    progress.setIncrement(100.0);
    writeComparisons(comparison, left, result, ModelTarget.Target, before,
        after, new ScaledProgressListener(progress, 0.0, 50.0));
    progress.setValue2(50.0);

    // Do the comparison for the 2nd model
    writeComparisons(comparison, right, result, ModelTarget.Contributor,
        before, after, new ScaledProgressListener(progress, 50.0, 100.0));
    progress.setValue2(100.0);
  }
}
