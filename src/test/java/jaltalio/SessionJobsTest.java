package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static jaltalio.StandInWindowSetup.messages;
import static jaltalio.StandInWindowSetup.text;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.module.matlab.eng.MatlabEngineServer;
import com.garravik.module.util.DesktopUtil;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.TestLicenseChecker;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Refresh, Help > Manual and the event log and dependencies tabs in the windows that SimMerge.main
 * opens behind the licence check: a comparison window on copies of the sample models, then a merge
 * window with "-jmi <port>" to the MATLAB stand-in. A watcher plays the user: it reads and closes
 * each message, answers each question with its first choice and each file chooser with a temporary
 * file.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(value = 90, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class SessionJobsTest {

    @TempDir
    static Path dir;

    static MergeWindow compare;

    /** The console, which the program routes into its log. */
    static final PrintStream out = System.out, err = System.err;

    @BeforeAll
    static void openWindow() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        StandInWindowSetup.prepare(dir);
        StandInWindowSetup.chosen = dir.resolve("events.log").toFile();
        compare = launch(LicenseEdition.PROFESSIONAL);
    }

    /** Starts the program on copies of the sample models and returns the window it opens. */
    private static MergeWindow launch(LicenseEdition edition, String... more) throws Exception {
        List<Window> before = Arrays.asList(Window.getWindows());
        Path mode = Files.createDirectories(dir.resolve(edition.toString()));
        List<String> args = new ArrayList<>();
        for (String side : new String[] { "left", "right" }) {
            Path copy = mode.resolve("sample_" + side + ".mdl");
            if (!Files.exists(copy))
                Files.copy(new File("src/test/resources/models", copy.getFileName().toString()).toPath(), copy);
            args.addAll(Arrays.asList("-" + side.charAt(0), copy.toString()));
        }
        args.addAll(Arrays.asList(more));
        TestLicenseChecker.install(edition);
        // the console, which a program started before routed into its log
        System.setOut(out);
        System.setErr(err);
        SimMerge.main(args.toArray(new String[0]));
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof MergeWindow && !before.contains(w)
                        && ((MergeWindow) w).treeView.getRootNode() != null) {
                    // the status bar is filled in the same event as the tree, after it
                    SwingUtilities.invokeAndWait(() -> { });
                    return (MergeWindow) w;
                }
            Thread.sleep(100);
        }
        return null;
    }

    /** The button or menu item with the tooltip or text. */
    private static AbstractButton button(Component c, String tip) {
        if (c instanceof AbstractButton && !(c instanceof JMenu)
                && (tip.equals(((AbstractButton) c).getToolTipText()) || tip.equals(((AbstractButton) c).getText())))
            return (AbstractButton) c;
        Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
                : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        for (Component child : children) {
            AbstractButton found = button(child, tip);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Runs the step on the event thread and waits for the events it queues. */
    private static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
        for (int i = 0; i < 5; i++) {
            Thread.sleep(200);
            SwingUtilities.invokeAndWait(() -> { });
        }
    }

    @Test
    @Order(1)
    void refreshComparesTheModelsAgainAsTheyAreNowOnDisk() throws Exception {
        assertTrue(text(compare.statusBar).contains(" 0/3 "), text(compare.statusBar));
        // the user makes the right model equal to the left one outside the program
        Path models = dir.resolve(LicenseEdition.PROFESSIONAL.toString());
        Files.copy(models.resolve("sample_left.mdl"), models.resolve("sample_right.mdl"), StandardCopyOption.REPLACE_EXISTING);
        edt(() -> button(compare, LocalizedMessages.getMessage(MessageKey.tooltip_document_btnRefresh_compare)).doClick());
        assertTrue(text(compare.statusBar).contains(" 0/0 "), text(compare.statusBar));
    }

    @Test
    @Order(2)
    void helpManualOpensTheInstalledManualAndSaysSoWhenItIsMissing() throws Exception {
        List<String> failures = new ArrayList<>();
        Logger.getLogger(DesktopUtil.class).addAppender(new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                failures.add(String.valueOf(event.getMessage()));
            }

            public void close() {
            }

            public boolean requiresLayout() {
                return false;
            }
        });
        JMenuItem manual = (JMenuItem) button(compare.getJMenuBar(), LocalizedMessages.getMessage(ComponentMessages.menuitem_help));
        int read = messages.size();
        edt(manual::doClick);
        // this machine has no program that opens it: the open call then names the manual it got
        File installedManual = new File("install/docs/manual.html").getAbsoluteFile();
        assertTrue(failures.isEmpty() || failures.equals(Arrays.asList("Unable to open " + installedManual)), failures.toString());
        assertEquals(read, messages.size(), messages.toString());
        // an installation without its manual
        File installed = SimMerge.installDir;
        SimMerge.installDir = Files.createDirectories(dir.resolve("bare")).toFile();
        try {
            edt(manual::doClick);
        } finally {
            SimMerge.installDir = installed;
        }
        for (int i = 0; i < 20 && messages.size() == read; i++)
            Thread.sleep(100);
        assertTrue(messages.size() > read && messages.get(read).contains(
                LocalizedMessages.getMessage(MessageKey.open_documentation_error)), messages.toString());
    }

    /** Whether the window's lower tabs show the tab. */
    private static boolean shows(MergeWindow w, TabDescriptor tab) {
        TabSelectionModel tabs = w.layoutDock.getTabModel();
        return tabs.indexOfTab(tab) >= 0 && tabs.getDisplayIndex(tabs.indexOfTab(tab)) >= 0;
    }

    @Test
    @Order(3)
    void mergeIntoAnOutputModelShowsWhatAnAddedLineDependsOnAndSavesTheEventLogToTheChosenFile() throws Exception {
        assertTrue(!shows(compare, compare.logPanel) && !shows(compare, compare.detailPanel));
        // the right model also connects the added Terminator, with an added line
        Path right = Files.createDirectories(dir.resolve(LicenseEdition.TEAM.toString())).resolve("sample_right.mdl");
        String text = new String(Files.readAllBytes(new File("src/test/resources/models/sample_right.mdl").toPath()), StandardCharsets.UTF_8);
        int end = text.lastIndexOf("  }\n}");
        Files.write(right, (text.substring(0, end) + "    Line {\n      ZOrder  3\n      SrcBlock  \"Sub\"\n      SrcPort  1\n"
                + "      DstBlock  \"Terminator\"\n      DstPort  1\n    }\n" + text.substring(end)).getBytes(StandardCharsets.UTF_8));
        // merged into a separate output model, which the window names
        Path output = right.resolveSibling("out/merged.mdl");
        MergeWindow merge = launch(LicenseEdition.TEAM, "-merge", "-o", output.toString(), "-jmi", String.valueOf(MatlabEngineServer.getPort()));
        assertTrue(text(merge).contains(output.toString()), text(merge));
        assertTrue(shows(merge, merge.logPanel) && shows(merge, merge.detailPanel));
        // the added line depends on the copy of the added block it ends at, the Terminator
        MergeNode2 line = StandInWindowSetup.node(merge.session.getResult().getRoot(),
                n -> n.getResult() instanceof CopyLineAction);
        edt(() -> merge.getTreeView().selectNode(line));
        JSplitPane lists = (JSplitPane) merge.detailPanel.getPanel();
        ListModel<?> direct = ((JList<?>) ((JScrollPane) lists.getLeftComponent()).getViewport().getView()).getModel();
        assertEquals(1, direct.getSize());
        assertEquals("Terminator", ((CopyBlockAction) direct.getElementAt(0)).getContributorBlock().getName());
        // the log's own toolbar: Save
        edt(() -> button(merge.logPanel.getHeaderPanel(), LocalizedMessages.getMessage(MessageKey.tooltip_btn_save_event_log)).doClick());
        assertTrue(Files.isRegularFile(dir.resolve("events.log")));
    }
}
