/*
 * Queues model elements for screenshots in one of two sets, one per side, and then renders each
 * set in batched MATLAB calls. generateAll handles the target set first and the contributor set
 * second, passing each side's charset. For each set, printPending sorts the shots into subsystem
 * entries (quoted block paths) and chart entries (names of MATLAB variables holding chart
 * expressions). It sends each group to its own MATLAB function, copies a placeholder image for
 * every expected file that is still absent, and finally clears the chart variables that were
 * allocated along the way.
 */
package jaltalio;

import com.garravik.module.matlab.eng.MatlabEngineException2;
import com.garravik.module.util.FileUtils;
import com.garravik.module.util.TimeUtilities;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * ScreenshotGenerator takes a list of UI objects that require screenshots and
 * generates all of the screenshots in a single, batched call to MATLAB. When
 * running, the ScreenshotGenerator has to complete three tasks for every UI
 * object that requires a screenshot:
 * <ol>
 *   <li>translate every UI object to a reference in MATLAB
 *   <li>provide a file name for the resulting screenshot
 *   <li>send a message to MATLAB that will produce the screenshot
 * </ol>
 * Every screenshot that MATLAB did not produce is replaced with a
 * "missing subsystem" placeholder image.
 */
public class ScreenshotGenerator {
    private static final Logger logger = Logger.getLogger(ScreenshotGenerator.class);
    /**
     * Static, so it is resolved once from the first instance's root file and the default locale,
     * and is then reused by every later generator.
     */
    private static File placeholderImage;
    /**
     * Holds PendingShot objects. PendingShot does not override equals, so two adds with the same
     * element and file name give two entries.
     */
    private final HashSet pendingTargetShots;
    private final HashSet pendingContributorShots;
    private final MatlabEngine runner;
    private final ComparisonContext modelFile;
    /**
     * Names of the MATLAB variables that printChart allocates during one printPending call;
     * clearReportVariables removes them after both MATLAB calls.
     */
    private final LinkedList reportVariables;

    public ScreenshotGenerator(ComparisonContext modelFile, MatlabEngine runner) {
        pendingTargetShots = new HashSet();
        pendingContributorShots = new HashSet();
        reportVariables = new LinkedList();
        this.modelFile = modelFile;
        this.runner = runner;
    }

    /**
     * Queues a screenshot to be generated when <code>generateAll</code> is
     * invoked.
     *
     * @param element the element whose screenshot is to be produced
     * @param fileName the name of the screenshot that will be produced
     * @param treeFlavor Target, or any other flavor for the contributor side
     */
    public void addPendingShot(Element2 element, String fileName, ModelTarget treeFlavor) {
        // Any flavor other than Target, including Base, is queued on the contributor side.
        if (treeFlavor == ModelTarget.Target) {
            pendingTargetShots.add(new PendingShot(this, element, fileName));
        } else {
            pendingContributorShots.add(new PendingShot(this, element, fileName));
        }
    }

    /**
     * Executes a batched generation of the current queue of pending
     * screenshots.
     */
    public void generateAll() {
        logger.info("About to generate screenshots for models, left:"
                + pendingTargetShots.size() + " right:" + pendingContributorShots.size());
        printPending(pendingTargetShots, SessionState.getInstance().getTargetCharset());
        printPending(pendingContributorShots, SessionState.getInstance().getContributorCharset());
    }

    private void printPending(HashSet shots, Charset charset) {
        long tStart   = System.currentTimeMillis();
        long sfPrintTime   = 0;

        File dir = modelFile.getScreenshotDir();
        StringBuilder libraryParams = new StringBuilder();
        StringBuilder chartParams = new StringBuilder();
        // HashSet order is unspecified, so argument entries do not follow the order in which shots
        // were queued.
        for (Iterator it = shots.iterator(); it.hasNext();) {
            PendingShot pendingShot = (PendingShot)it.next();
            Element2 element = pendingShot.element;
            if (element instanceof PropertySource) {
                appendEntry(libraryParams, printSubsystem(element), pendingShot.fileName);
            } else if (element instanceof ContainerNode) {
                // A library block is printed through the block it wraps, as a subsystem entry.
                if (element instanceof LibraryBlock) {
                    Element2 libBlock = ((LibraryBlock)element).getBlock();
                    appendEntry(libraryParams, printSubsystem(libBlock), pendingShot.fileName);
                } else {
                    // Only chart preparation is timed separately; the subsystem figure below is
                    // the total time minus this sum.
                    long tStartSf = System.currentTimeMillis();
                    String chartId = printChart((ContainerNode)element);
                    sfPrintTime += (System.currentTimeMillis() - tStartSf);
                    appendEntry(chartParams, chartId, pendingShot.fileName);
                }
            } else {
                // Such a shot contributes no argument entry, but it still gets a placeholder below
                // if its file is absent.
                logger.error("Unexpected container element: " + element.getTypeName());
            }
        }
        long tStop = System.currentTimeMillis();
        long totalTime = tStop - tStart;
        long slPrintTime = totalTime - sfPrintTime;
        StringBuilder stats = new StringBuilder();
        stats.append("Time for preparing input arguments to print functions:");
        stats.append("\n");
        stats.append("\tSL: "   ).append(TimeUtilities.formatDuration(slPrintTime));
        stats.append("\n");
        stats.append("\tSF: "   ).append(TimeUtilities.formatDuration(sfPrintTime));
        stats.append("\n");
        stats.append("\tTotal: ").append(TimeUtilities.formatDuration(totalTime));
        logger.info(stats.toString());
        // The MATLAB call is skipped when no subsystem entries exist, for example when every shot
        // was a chart.
        if (libraryParams.length() > 0) {
            // Two entries become an opening brace, then path1, name1, path2 and name2 (each file
            // name quoted, each item followed by a space), then a closing brace.
            libraryParams.insert(0, "{");
            libraryParams.append("}");  // closes interior braces of call to MATLAB function
            try {
                tStart = System.currentTimeMillis();

                String[] matlabFunctionParams = new String[] {
                        MatlabStrings.quote(FileUtils.pathOf(dir)),
                        libraryParams.toString()
                };

                runner.callFunction(ResponseFields.errorFields, "sm_print_subsystems", matlabFunctionParams, charset);

                tStop = System.currentTimeMillis();
                logger.info("Time for SL print: " + TimeUtilities.formatDuration(tStop - tStart));
                // checkResult runs inside the same try, so a MatlabEngineException2 from the call
                // or from the check is only logged, and processing of this side continues.
                SimulinkModelUtil.checkResult(runner, "sm_print_subsystems");
            } catch (MatlabEngineException2 ex) {
                logger.error(ex.getMessage(), ex);
            }
        }

        // Chart entries carry variable names rather than paths, so they must be passed before
        // clearReportVariables runs.
        if (chartParams.length() > 0) {
            chartParams.insert(0, "{");
            chartParams.append("}");  // closes interior braces of call to MATLAB function
            try {
                tStart = System.currentTimeMillis();

                String[] matlabFunctionParams = new String[] {
                        MatlabStrings.quote(FileUtils.pathOf(dir)),
                        chartParams.toString()
                };

                runner.callFunction(ResponseFields.errorFields, "sm_print_charts", matlabFunctionParams, charset);

                tStop = System.currentTimeMillis();
                logger.info("Time for SF print: " + TimeUtilities.formatDuration(tStop - tStart));
                SimulinkModelUtil.checkResult(runner, "sm_print_charts");
            } catch (MatlabEngineException2 ex) {
                logger.error(ex.getMessage(), ex);
            }
        }
        // Any failed subsystem is replaced with a placeholder image
        Iterator shotIterator = shots.iterator();
        // Every shot is checked, whichever group it was in. A file that already exists in the
        // screenshot directory is left as it is.
        do {
            if (!shotIterator.hasNext()) {
                break;
            }
            PendingShot shot2 = (PendingShot)shotIterator.next();
            File imageFile = new File(dir, shot2.fileName);
            if (!imageFile.exists()) {
                try {
                    // A failed copy is logged and the loop continues with the remaining shots.
                    FileUtils.copyFile(getPlaceholderImage(), imageFile);
                } catch (IOException ex2) {
                    ScreenshotGenerator.logger.error("Unable to copy placeholder image file.", ex2);
                }
            }
        } while (true);
        // Clearing only after both calls keeps the chart variables defined while the
        // chart-printing function reads them.
        clearReportVariables();
    }

    private void clearReportVariables() {
        // With variables v1 and v2, the resulting string is " v1 v2".
        StringBuilder toClear = new StringBuilder();
        for (Iterator it = reportVariables.iterator(); it.hasNext();) {
            String var = (String)it.next();
            toClear.append(" ");
            toClear.append(var);
        }
        try {
            runner.clearVariables(toClear.toString());
        } catch (MatlabEngineException2 ex) {
            logger.warn("Unable to clear report variables.", ex);
        }
        // The local list is emptied even when the MATLAB clear fails, so the next side starts with
        // no recorded variables.
        reportVariables.clear();
    }

    /**
     * Each entry ends with a space, so consecutive entries stay separated inside the braces.
     */
    private void appendEntry(StringBuilder params, String var, String fileName) {
        params.append(var);
        params.append(" ");
        params.append(MatlabStrings.quote(fileName));
        params.append(" ");
    }

    /**
     * Stores the chart's expression in a freshly allocated MATLAB variable and returns that
     * variable's name. If the lookup, allocation or assignment fails, the error is logged and the
     * name (or null) is returned anyway.
     */
    private String printChart(ContainerNode chart) {
        String reportVar = null;
        try {
            ModelNode ancestorModel = ModelSimulinkUtil.getModelOf(chart);
            String block = StateflowMergeUtils.chartExpression(runner, ancestorModel.getLabel(), chart);
            reportVar = runner.allocateVariable("sm_report_var");
            // The name is recorded before setVariable, so it is cleared later even if the
            // assignment fails.
            reportVariables.add(reportVar);
            runner.setVariable(reportVar, block);
        } catch (MatlabEngineException2 ex) {
            logger.error(ex.getMessage(), ex);
        }
        return reportVar;
    }

    /**
     * Produces a quoted block path within the element's model for a system or a block; any other
     * type is logged and yields null.
     */
    private String printSubsystem(Element2 element) {
        ModelNode model = ModelSimulinkUtil.getModelOf(element);
        if (element instanceof SystemNode) {
            return ModelSimulinkUtil.quotedBlockPathOfSystem(model, (SystemNode)element);
        } else if (element instanceof BlockNode2) {
            return ModelSimulinkUtil.quotedBlockPathOfBlock(model, (BlockNode2)element);
        } else  {
            logger.error("Unexpected container element: " + element.getTypeName());
            return null;
        }
    }

    private File getPlaceholderImage() {
        if (placeholderImage == null) {
            Locale l = Locale.getDefault();
            // Locale.equals compares language, country and variant, so only a default locale of
            // exactly "ja" or "de" selects a localized image; "ja_JP", for example, gets the
            // generic one.
            if (l.equals(Locale.JAPANESE))
                placeholderImage = new File(modelFile.getRootFile(), "missing_subsystem_ja.png");
            else
            if (l.equals(Locale.GERMAN))
                placeholderImage = new File(modelFile.getRootFile(), "missing_subsystem_de.png");
            else
                placeholderImage = new File(modelFile.getRootFile(), "missing_subsystem.png");
        }
        return placeholderImage;
    }
}
