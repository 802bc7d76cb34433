/*
 * Produces the HTML, XML and M-file reports of the sample comparison in the test JVM by calling
 * SimMerge's static methods through reflection. parseCompareArgs builds the argument map,
 * createDocument turns it into a ComparisonRunner, and exportReports writes whatever files the
 * map's options ask for. Setup runs once per class: a temporary configuration folder, a
 * PROFESSIONAL licence, and preferences with saving disabled, no screenshots and English report
 * text. All tests share that folder and the static licence, preference and filter state. One test
 * instead drives the window's report dialog and is skipped without a display.
 */
package com.garravik.product.simmerge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.product.simmerge.gui.swing.dialogs.ReportDialog;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import jaltalio.Filter2;
import jaltalio.FilterManager;
import jaltalio.FilterMode;
import jaltalio.FilterType;
import jaltalio.GenerateReportAction;
import jaltalio.LicenseEdition;
import jaltalio.LocalizedMessages;
import jaltalio.MergeWindow;
import jaltalio.SimDiffPreferences;

/**
 * The reports of a two-way comparison of the sample models (HTML, XML and M-file): in sample_right
 * the Gain block's Gain is 5 instead of 2, a Terminator block is added and the line from Sub to
 * Out1 is deleted.
 */
class ReportExportTest {

    /**
     * Static so that the BeforeAll method can use it. Every test writes into this one folder, so
     * each test uses its own file or subfolder name.
     */
    @TempDir
    static Path tmp;

    /**
     * The assertions build expected text from these English messages, so they follow the message
     * catalogue instead of fixed strings.
     */
    private static final LocalizedMessages EN = new LocalizedMessages(Locale.ENGLISH);

    /**
     * Picks a declared SimMerge method by name and argument count only, taking the first match
     * from getDeclaredMethods, which returns methods in no set order. The method is made
     * accessible and invoked with a null receiver, so it must be static. Exceptions the method
     * throws come back wrapped in InvocationTargetException.
     */
    private static Object call(String name, Object... args) throws Exception {
        for (Method m : SimMerge.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @BeforeAll
    static void setUp() throws Exception {
        System.setProperty("com.jaltalio.installdir", new File("install").getAbsolutePath());
        call("setConfigDir", tmp.resolve("config").toFile());
        TestLicenseChecker.install(LicenseEdition.PROFESSIONAL);
        SimDiffPreferences prefs = SimDiffPreferences.getInstance();
        prefs.setSaveEnabled(false);
        // screenshots need MATLAB
        prefs.htmlScreenshots.setValue(false);
        // English report text matches the EN lookups used in the assertions.
        prefs.reportLanguage.setValue("en");
    }

    /** Compares the samples as the program does for these arguments. */
    private static ComparisonRunner compare(Map argsMap) throws Exception {
        // createDocument returns the runner before any comparison; runJobs must succeed before
        // exportReports reads its result.
        ComparisonRunner runner = (ComparisonRunner) call("createDocument", argsMap);
        assertTrue(runner.runJobs(null, null, null));
        return runner;
    }

    /** Compares the samples as the command line does and writes the reports the options ask for. */
    private static void export(String option, Path file) throws Exception {
        // The report option and its file follow the two model paths, exactly as a command line
        // would give them.
        Map argsMap = CommandLineParser.parseCompareArgs(new String[] { "-l",
                new File("src/test/resources/models/sample_left.mdl").getAbsolutePath(), "-r",
                new File("src/test/resources/models/sample_right.mdl").getAbsolutePath(), option, file.toString() });
        // exportReports receives the same map, which is how it learns which report option and file
        // were given.
        call("exportReports", argsMap, compare(argsMap));
    }

    private static String read(Path file) throws Exception {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    /** The text of an HTML report without its tags, words separated by single spaces. */
    private static String htmlText(Path file) throws Exception {
        // Strips tags, decodes only &gt; and collapses whitespace runs to one space. For example,
        // "<td>Gain</td>\n<td>2</td>" becomes "Gain 2", while cells with no whitespace between
        // them would run together as "Gain2".
        return read(file).replaceAll("<[^>]*>", "").replace("&gt;", ">").replaceAll("\\s+", " ");
    }

    private static void assertHtmlNamesTheChanges(Path file) throws Exception {
        String text = htmlText(file);
        assertTrue(text.contains(EN.lookupMessage(MessageKey.report_comparison_metrics)), text);
        // added, deleted, changed, differences
        assertTrue(text.contains("Blocks 1 0 1 2 "), text);
        assertTrue(text.contains("Lines 0 1 0 1 "), text);
        assertTrue(text.contains(EN.lookupMessage(MessageKey.report_section_changes)), text);
        assertTrue(text.contains(EN.lookupMessage(MessageKey.lbl_diff_num)), text);
        // The arrow matches only because htmlText has turned &gt; back into >.
        assertTrue(text.contains(" Line Sub:1 --> Out1:1 "), text);
        assertTrue(text.contains(" Terminator Terminator "), text);
        // The column headers are followed by the Gain attribute row: left value 2, right value 5.
        assertTrue(text.contains(EN.lookupMessage(MessageKey.left_value) + " "
                + EN.lookupMessage(MessageKey.right_value) + " Gain 2 5 "), text);
    }

    @Test
    void htmlReportNamesTheChanges() throws Exception {
        Path html = tmp.resolve("report.html");
        export("-export", html);
        // The HTML export writes its stylesheet into a report-resources folder beside the report
        // file.
        assertTrue(Files.isRegularFile(tmp.resolve("report-resources/style.css")));
        assertHtmlNamesTheChanges(html);
        // the changed system's header: the left model's path in the left column, the right model's in the right
        Matcher header = Pattern.compile("changes-paths-table.*?<td[^>]*>([^<]*)</td>\\s*<td[^>]*>([^<]*)</td>", Pattern.DOTALL)
                .matcher(read(html));
        assertTrue(header.find(), read(html));
        assertEquals("'sample_left' 'sample_right'", header.group(1).trim() + " " + header.group(2).trim());
    }

    @Test
    void aMoveTheLayoutFilterHidesIsLeftOutOfTheHtmlReport() throws Exception {
        String left = new File("src/test/resources/models/sample_left.mdl").getAbsolutePath();
        // The moved copy sits in its own subfolder so that it can keep the file name
        // sample_left.mdl.
        Path moved = Files.createDirectories(tmp.resolve("moved")).resolve("sample_left.mdl");
        Files.write(moved, read(Paths.get(left)).replace("Position  [120, 95, 150, 125]", "Position  [420, 295, 450, 325]")
                .getBytes(StandardCharsets.UTF_8));
        Path html = tmp.resolve("moved.html");
        Map argsMap = CommandLineParser.parseCompareArgs(new String[] { "-l", left, "-r", moved.toString(), "-export", html.toString() });
        call("exportReports", argsMap, compare(argsMap));
        String text = htmlText(html);
        // All four block counts are zero, so the filtered move reaches none of the metrics.
        assertTrue(text.contains("Blocks 0 0 0 0 "), text);
    }

    @Test
    void xmlReportGivesTheBlockTypeOfAChangedBlock() throws Exception {
        // the changed Gain block named "Amplifier" in both models
        Path[] models = new Path[2];
        // Both samples get every quoted "Gain" replaced, so the Gain value still differs (2
        // against 5) while the name is Amplifier on both sides.
        for (int i = 0; i < 2; i++) {
            String name = i == 0 ? "sample_left.mdl" : "sample_right.mdl";
            models[i] = Files.createDirectories(tmp.resolve("renamed" + i)).resolve(name);
            Files.write(models[i], read(Paths.get("src/test/resources/models", name)).replace("\"Gain\"", "\"Amplifier\"")
                    .getBytes(StandardCharsets.UTF_8));
        }
        Path xml = tmp.resolve("renamed.xml");
        Map argsMap = CommandLineParser.parseCompareArgs(new String[] { "-l", models[0].toString(), "-r", models[1].toString(),
                "-export", xml.toString() });
        call("exportReports", argsMap, compare(argsMap));
        String text = read(xml);
        assertTrue(text.contains("<Type>Gain</Type><Name>Amplifier</Name>"), text);
    }

    @Test
    void xmlReportNamesTheChanges() throws Exception {
        Path xml = tmp.resolve("report.xml");
        // a filter of the user's own, which hides nothing here
        FilterManager.getInstance().createFilter(new Filter2("no scopes", FilterMode.Exclude,
                FilterType.Element, true, true, Collections.singleton("Scope"), null, null));
        try {
            export("-export", xml);
        } finally {
            FilterManager.getInstance().updateFilters(Collections.emptyList());
        }
        String text = read(xml);
        assertTrue(text.contains("<name>no scopes</name>"), text);
        assertTrue(text.startsWith("<?xml"), text);
        // The model label is the file name with its extension.
        assertTrue(text.contains("<rightModel><ModelLabel>sample_right.mdl</ModelLabel>"), text);
        // Diffs 2 is Added 1 plus Changed 1. The XML escapes the arrow in the line name as --&gt;.
        assertTrue(text.contains("<Blocks><Diffs>2</Diffs><Added>1</Added><Deleted>0</Deleted><Changed>1</Changed>"), text);
        assertTrue(text.contains("<Status>deleted</Status><Type>Line</Type><Name>Sub:1 --&gt; Out1:1</Name>"), text);
        assertTrue(text.contains("<Status>added</Status><Type>Terminator</Type><Name>Terminator</Name>"), text);
        assertTrue(text.contains("<Status>changed</Status><Type>Gain</Type><Name>Gain</Name><changedAttributes>"
                + "<AC><A>Gain</A><LV><value>2</value></LV><RV><value>5</value><status>Changed</status></RV></AC>"), text);
    }

    @Test
    void mfileReportBuildsTheChangeReportStruct() throws Exception {
        Path m = tmp.resolve("changes.m");
        export("-exportMfile", m);
        String text = read(m);
        // The function is named after the file, changes.m giving changes, which is why the file
        // name has to pass isMFile.
        assertTrue(text.startsWith("function [ChangeReport] = changes()\n"), text);
        assertTrue(text.contains("ChangeReport.generalInformation.rightModel.ModelLabel='sample_right.mdl';\n"), text);
        assertTrue(text.contains("ChangeReport.Metrics.ModelElements.Details.Lines.Deleted='1';\n"), text);
        String changes = "ChangeReport.changes.system.subsystemChanges(1).changes.";
        // The line's Name is first set to [] and then to its text. Entry (1) of
        // added_deleted_right is the deleted line and entry (2) the added Terminator.
        assertTrue(text.contains(changes + "added_deleted_right(1).Type='Line';\n"
                + changes + "added_deleted_right(1).Name=[];\n"
                + changes + "added_deleted_right(1).Name='Sub:1 --> Out1:1';\n"), text);
        assertTrue(text.contains(changes + "added_deleted_right(2).Status='added';\n"), text);
        assertTrue(text.contains(changes + "added_deleted_right(2).Type='Terminator';\n"), text);
        assertTrue(text.contains(changes + "changed(1).changedAttributes.AC(1).A='Gain';\n"), text);
        assertTrue(text.contains(changes + "changed(1).changedAttributes.AC(1).LV.value='2';\n"), text);
        assertTrue(text.contains(changes + "changed(1).changedAttributes.AC(1).RV.value='5';\n"), text);
    }

    @Test
    void exportMfileNameMustBeAMatlabIdentifier() throws Exception {
        // only the file's own name is checked, and it needs the .m extension
        assertEquals(Boolean.TRUE, call("isMFile", tmp.resolve("my-dir/changes_1.m").toString()));
        assertEquals(Boolean.FALSE, call("isMFile", tmp.resolve("1changes.m").toString()));
        assertEquals(Boolean.FALSE, call("isMFile", tmp.resolve("changes.txt").toString()));
        assertEquals(Boolean.FALSE, call("isMFile", ".m"));
    }

    /**
     * Depth-first search for the first component of the given type. A non-null text also requires
     * an equal button label, and the cast to AbstractButton means text suits only button types.
     */
    private static <T extends Component> T find(Container root, Class<T> type, String text) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
                return type.cast(c);
            if (c instanceof Container) {
                T found = find((Container) c, type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    @Test
    void reportDialogWritesTheHtmlReport() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        // parseMergeArgs, the window's parser, builds this map instead of parseCompareArgs.
        Map argsMap = CommandLineParser.parseMergeArgs(new String[] { "-l",
                new File("src/test/resources/models/sample_left.mdl").getAbsolutePath(), "-r",
                new File("src/test/resources/models/sample_right.mdl").getAbsolutePath() });
        ComparisonRunner runner = compare(argsMap);
        MergeWindow[] window = new MergeWindow[1];
        // The window is built on the event thread; the one-element array lets the lambda hand it
        // back.
        SwingUtilities.invokeAndWait(() -> window[0] = new MergeWindow(runner, true));
        Path html = tmp.resolve("dialog/report.html");
        Files.createDirectories(html.getParent());
        generateReport(window[0], html);
        // Polls up to 400 times at 50 ms, about 20 s, until the file exists and contains the
        // closing tag. The click itself gives no signal of when writing ends.
        for (int i = 0; i < 400 && !(Files.isRegularFile(html) && read(html).contains("</html>")); i++)
            Thread.sleep(50);
        // the window is not disposed: MergeWindow.dispose ends the program
        assertHtmlNamesTheChanges(html);

        // the same file again: closing the overwrite question keeps the file as it is
        Files.write(html, "kept".getBytes(StandardCharsets.UTF_8));
        generateReport(window[0], html);
        // The overwrite question is taken to be any showing JDialog that holds a JOptionPane. A
        // null result would fail in the lambda below.
        Window question = waitForWindow(w -> w instanceof JDialog && find((JDialog) w, JOptionPane.class, null) != null);
        // Closing the window, rather than choosing one of its buttons, is the case under test.
        SwingUtilities.invokeAndWait(() -> question.dispatchEvent(new WindowEvent(question, WindowEvent.WINDOW_CLOSING)));
        // A fixed wait gives any report write that did start time to replace the marker before the
        // file is checked.
        Thread.sleep(3000);
        assertEquals("kept", read(html));
    }

    /**
     * Checks all windows every 50 ms, up to 200 times (about 10 s), and returns the first showing
     * window that matches, or null on time-out.
     */
    private static Window waitForWindow(Predicate<Window> wanted) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows())
                if (w.isShowing() && wanted.test(w))
                    return w;
        }
        return null;
    }

    /**
     * File > Generate report, into the given file.
     */
    private static void generateReport(MergeWindow window, Path html) throws Exception {
        // Queued with invokeLater so that this thread can go on to poll for the dialog the action
        // opens.
        SwingUtilities.invokeLater(() -> new GenerateReportAction(window).actionPerformed(
                new ActionEvent(window, ActionEvent.ACTION_PERFORMED, "")));
        // A null result here means the dialog never showed, and the assertNotNull below reports
        // it.
        ReportDialog dialog = (ReportDialog) waitForWindow(w -> w instanceof ReportDialog);
        assertNotNull(dialog, "report dialog");
        SwingUtilities.invokeAndWait(() -> {
            // The target path is set as the options panel's selected combo box item. The button is
            // then found by its localized Generate label, so both steps run together on the event
            // thread.
            find(dialog.optionsPanel, JComboBox.class, null).setSelectedItem(html.toString());
            find(dialog, AbstractButton.class, LocalizedMessages.getMessage(MessageKey.btn_generate)).doClick();
        });
    }
}
