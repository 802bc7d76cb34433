/*
 * Drives the program end to end through its real main method on the sample models, installing a
 * licence checker before each start, then acts as the user: it clicks buttons, menu items and
 * dialogs on the Swing event thread and reads back tree rows, table cells and status bar text.
 * openWindow points the configuration and home folders at a temporary directory, clears cached
 * static settings and starts a watcher that closes missing-helper warnings. Tests run in @Order
 * sequence because later ones depend on state that earlier ones leave behind: selection, the
 * stored view mode, audit entries and, last, the exit that closes the shared window. Extra windows
 * that tests open are hidden again, and System.exit is caught by a temporary security manager.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static jaltalio.StandInWindowSetup.find;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.TestLicenseChecker;
import com.garravik.product.simmerge.UserLaunch;
import com.garravik.product.simmerge.gui.swing.dialogs.AboutDialog;
import com.garravik.product.simmerge.gui.swing.dialogs.BaseMergeDialog;
import com.garravik.product.simmerge.gui.swing.dialogs.LegendDialog;
import com.garravik.product.simmerge.gui.swing.dialogs.MaskParamsDialog2;
import com.garravik.product.simmerge.gui.swing.dialogs.MessageDialog;
import com.garravik.product.simmerge.gui.swing.dialogs.StringDiffDialog;
import com.garravik.product.simmerge.gui.swing.dialogs.SubsystemDiffDialog;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * The start dialog and the main window as the program opens them behind the licence check
 * (comparison, navigation, details, audit, legend, about, new session, exit): SimMerge.main on the
 * sample models, then the user's clicks. Needs a display.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class MainWindowTest {

    /**
     * Resolved once into an absolute path, so every model path handed to the program is absolute
     * whatever folder the program resolves against.
     */
    private static final File MODELS = new File("src/test/resources/models").getAbsoluteFile();

    /** The warnings about helper programs this machine may lack: the user closes them. */
    static List<String> missing;

    /**
     * Static, so JUnit creates one directory for the whole class; it holds the config folder, the
     * home folder, the rewritten models and the audit file.
     */
    @TempDir
    static Path dir;

    /**
     * The comparison of the left and right samples that most tests act on; the last test closes
     * it.
     */
    static MergeWindow window;

    /**
     * Null if openWindow stopped before reading it, for example when the display check skips the
     * class; stopUser then leaves user.home as it is.
     */
    static String home;

    /**
     * First the watcher, later the action thread that exitStatusOf starts; stopUser interrupts
     * whichever thread was stored last.
     */
    static Thread user;

    /** The console, which the program routes into its log until its exit releases the log. */
    static final PrintStream out = System.out, err = System.err;

    /** Starts the program in a licensed state; a watcher plays the user who dismisses the warnings. */
    @BeforeAll
    static void openWindow() throws Exception {
        // A failed assumption in @BeforeAll reports every test of the class as skipped rather than
        // failed.
        assumeFalse(GraphicsEnvironment.isHeadless());
        Path config = Files.createDirectories(dir.resolve("config"));
        // A prepared ini file, so the program starts from known settings rather than from any
        // found on this machine.
        Files.write(config.resolve("jaltalio.ini"), Arrays.asList("# test",
                "ini.version=20100703", "simmerge.acceptedEulaFile=SimDiff_EULA_2016-10-04.rtf"));
        System.setProperty("com.jaltalio.configdir", config.toString());
        // the log and merge_actions.log go to the user's folder
        home = System.getProperty("user.home");
        // Swapped for the temporary directory; stopUser puts back the value saved in home.
        System.setProperty("user.home", dir.toString());
        // tests run before may have loaded the preferences and found the folders elsewhere
        SimMerge.configDir = null;
        // Both fields are set to null so that values cached by earlier tests are not reused with
        // the new folders.
        for (Field f : new Field[] { SimDiffPreferences.class.getDeclaredField("instance"),
                SimMerge.class.getDeclaredField("appDataDir") }) {
            // Needed to write fields that are not public.
            f.setAccessible(true);
            f.set(null, null);
        }
        // Looked up here, in the language the program shows, so the watcher can match the dialog
        // text as displayed.
        missing = Arrays.asList(LocalizedMessages.getMessage(MessageKey.msg_missing_dependency_csh),
                LocalizedMessages.getMessage(MessageKey.msg_missing_dependency_wmctrl),
                LocalizedMessages.getMessage(MessageKey.msg_missing_dependency_xdg_open));
        // The watcher clicks Close only on a showing message dialog whose visible text contains
        // one of these warnings; every other dialog is left for the tests.
        user = UserLaunch.watch(() -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof MessageDialog && missing.stream().anyMatch(text(w)::contains))
                    button(w, LocalizedMessages.getMessage(ComponentMessages.btn_close)).doClick();
        }, 200);
        // The samples are expected to compare, so a MergeWindow appears; a start dialog instead
        // would end the setup with a ClassCastException.
        window = (MergeWindow) launch(model("sample_left.mdl"), model("sample_right.mdl"));
        // Waits up to 100 × 100 ms = 10 s for the comparison tree; if it is still empty, the loop
        // ends quietly and the first test fails instead.
        for (int i = 0; i < 100 && window.treeView.getRootNode() == null; i++)
            Thread.sleep(100);
    }

    /**
     * JUnit runs this even when openWindow ended early, hence the null checks below.
     */
    @AfterAll
    static void stopUser() {
        if (user != null)
            user.interrupt();
        // Puts back the console captured when the class loaded.
        System.setOut(out);
        System.setErr(err);
        if (home != null)
            System.setProperty("user.home", home);
    }

    /**
     * The file need not exist: the start-dialog test passes names such as no_such_model.mdl.
     */
    private static String model(String name) {
        return new File(MODELS, name).getPath();
    }

    /** Runs the program's start with -l LEFT -r RIGHT [more] and returns the window it shows. */
    private static Window launch(String left, String right, String... more) throws Exception {
        // Options -l and -r come first, followed by any extra options such as -b, -merge or -lsp.
        List<String> args = new ArrayList<>(Arrays.asList("-l", left, "-r", right));
        args.addAll(Arrays.asList(more));
        // Taken before the start, so waitFor picks only a window this launch opened and not one
        // left over from an earlier launch.
        List<Window> before = Arrays.asList(Window.getWindows());
        // Installed before each main call, as every launch of the program starts behind the
        // licence check.
        TestLicenseChecker.install(LicenseEdition.PROFESSIONAL);
        SimMerge.main(args.toArray(new String[0]));
        // Returns the first new showing window of either kind, or null after about 10 s.
        return waitFor(w -> !before.contains(w) && (w instanceof MergeWindow || w instanceof StartMergeDialog));
    }

    /**
     * Polls every 100 ms, up to 100 times (about 10 s). It returns null rather than throwing, so
     * the caller's assertNotNull, cast or later call reports the failure.
     */
    private static Window waitFor(Predicate<Window> p) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            // Window.getWindows includes dialogs and hidden windows; isShowing skips windows that
            // tests only hid.
            for (Window w : Window.getWindows())
                if (w.isShowing() && p.test(w))
                    return w;
            Thread.sleep(100);
        }
        return null;
    }

    /** Runs the step on the event thread and lets the events it queues run. */
    private static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
        // Three rounds of a 100 ms pause and an empty invokeAndWait, so the events the step
        // queued, and those they queue in turn, have run before the test reads the state.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> { });
        }
    }

    /**
     * Runs the supplier on the event thread and hands its value back to the test thread.
     */
    private static <T> T read(Supplier<T> s) throws Exception {
        // A list carries the value out of the lambda, because a captured local must be effectively
        // final; invokeAndWait returns only after the supplier ran, so index 0 is filled.
        List<T> result = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> result.add(s.get()));
        return result.get(0);
    }

    /**
     * Matches the exact text or tooltip, which finds icon-only toolbar buttons; the result is null
     * when find returns null.
     */
    private static AbstractButton button(Component root, String text) {
        return (AbstractButton) find(root, c -> c instanceof AbstractButton
                && (text.equals(((AbstractButton) c).getText()) || text.equals(((AbstractButton) c).getToolTipText())));
    }

    private static JMenuItem menuItem(String text) {
        // startsWith lets the caller pass a label without any suffix the menu item adds.
        return (JMenuItem) find(window.getJMenuBar(), c -> c instanceof JMenuItem
                && ((JMenuItem) c).getText().startsWith(text));
    }

    /** The text the user sees in the component. */
    private static String text(Component c) {
        StringBuilder sb = new StringBuilder();
        // A hidden component contributes nothing, and neither do its children, so text the user
        // cannot see never counts.
        if (!c.isVisible())
            return "";
        if (c instanceof JTextComponent)
            sb.append(((JTextComponent) c).getText()).append(' ');
        if (c instanceof JLabel)
            sb.append(((JLabel) c).getText()).append(' ');
        // A component that is both a label and a container adds its own text and then its
        // children's.
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                sb.append(text(child));
        // Runs of whitespace collapse to one space; for example, labels "Changes:" and "0/3" give
        // "Changes: 0/3 ", which is what the " 0/3 " checks rely on.
        return sb.toString().replaceAll("\\s+", " ");
    }

    private static JTree tree() {
        return window.treeView.treeView.getTargetTree();
    }

    /** The tree's rows as the user reads them. */
    private static List<String> rows() throws Exception {
        return read(MainWindowTest::treeRows);
    }

    private static List<String> treeRows() {
        return rowsOf(tree());
    }

    /**
     * Reads only the rows the tree currently displays, so children of collapsed nodes are absent.
     */
    private static List<String> rowsOf(JTree tree) {
        List<String> rows = new ArrayList<>();
        // Each row is drawn through the tree's own renderer (not selected, expanded, not a leaf,
        // no focus), so the text is what the user sees and not the node's toString; trim drops the
        // trailing space text() adds.
        for (int i = 0; i < tree.getRowCount(); i++)
            rows.add(text(tree.getCellRenderer().getTreeCellRendererComponent(tree,
                    tree.getPathForRow(i).getLastPathComponent(), false, true, false, i, false)).trim());
        return rows;
    }

    /** The rows of a new window's target tree, all expanded, once its comparison is shown. */
    private static List<String> expandedRows(MergeWindow w) throws Exception {
        // Waits up to 10 s for the new window's comparison tree.
        for (int i = 0; i < 100 && w.treeView.getRootNode() == null; i++)
            Thread.sleep(100);
        JTree tree = w.treeView.treeView.getTargetTree();
        return read(() -> {
            // The root row is selected before expand-all runs, the order every expand-all step in
            // this class keeps.
            tree.setSelectionRow(0);
            // The action is called directly with a null event rather than through a button.
            w.treeView.treeView.getExpandAllAction().actionPerformed(null);
            return rowsOf(tree);
        });
    }

    private static String selected() throws Exception {
        // The topmost selected row's text, or null when nothing is selected.
        return read(() -> tree().getMinSelectionRow() < 0 ? null : treeRows().get(tree().getMinSelectionRow()));
    }

    private static void select(String name) throws Exception {
        // Selects the first displayed row whose text equals the name exactly.
        edt(() -> tree().setSelectionRow(treeRows().indexOf(name)));
    }

    private static String cell(JTable t, int row, int column) {
        // prepareRenderer returns the renderer configured for that cell, so its text is the cell
        // as drawn.
        return text(t.prepareRenderer(t.getCellRenderer(row, column), row, column)).trim();
    }

    /**
     * Expands the whole tree and checks its rows and the status bar, then collapses it back to the
     * top levels.
     */
    @Test
    @Order(1)
    void theWindowShowsTheDifferenceTreeWithItsCounts() throws Exception {
        edt(() -> {
            tree().setSelectionRow(0);
            window.treeView.treeView.getExpandAllAction().actionPerformed(null);
        });
        assertTrue(window.getWidth() > 100 && window.getHeight() > 100, window.getBounds().toString());
        List<String> rows = rows();
        assertTrue(rows.containsAll(Arrays.asList("Gain", "In1", "Sub", "G2", "Sub:1 --> Out1:1", "Terminator")), rows.toString());
        // reviewed / changes
        assertTrue(read(() -> text(window.statusBar)).contains(" 0/3 "), text(window.statusBar));
        // the comparison time
        assertFalse(read(() -> text(window.statusBar)).contains("0:00:00.000"), text(window.statusBar));

        edt(() -> window.treeView.treeView.getCollapseAllAction().actionPerformed(null));
        // After collapse-all only the top levels remain, five rows in this order.
        assertEquals(Arrays.asList("sample_left", "AnnotationDefaults", "BlockDefaults", "LineDefaults", "sample_left"), rows());
    }

    /**
     * The samples have three changes; four Next clicks from no selection give Gain, the line,
     * Terminator, then wrap around to Gain, and Previous from Gain wraps back to Terminator.
     */
    @Test
    @Order(2)
    void nextAndPreviousChangeVisitEachDifferenceInOrder() throws Exception {
        String next = LocalizedMessages.getMessage(MessageKey.tooltip_document_btnNextDiff);
        List<String> visited = new ArrayList<>();
        // Clearing the selection makes the first Next land on the first difference.
        edt(() -> tree().clearSelection());
        for (int i = 0; i < 4; i++) {
            edt(() -> button(window, next).doClick());
            visited.add(selected());
        }
        assertEquals(Arrays.asList("Gain", "Sub:1 --> Out1:1", "Terminator", "Gain"), visited);
        edt(() -> button(window, LocalizedMessages.getMessage(MessageKey.tooltip_document_btnPrevDiff)).doClick());
        assertEquals("Terminator", selected());
    }

    @Test
    @Order(3)
    void searchAndViewModesFilterTheTree() throws Exception {
        // The search "Term" keeps only Terminator and the rows on its path; clearing the field
        // brings the rest back.
        edt(() -> window.treeView.searchField.setText("Term"));
        assertEquals(Arrays.asList("sample_left", "sample_left", "Terminator"), rows());
        edt(() -> window.treeView.searchField.setText(""));

        // The all-changes view keeps just the three changed rows under the roots; the whole-model
        // view brings back unchanged rows such as AnnotationDefaults.
        edt(() -> button(window, LocalizedMessages.getMessage(MessageKey.btn_modelview_all_changes)).doClick());
        assertEquals(Arrays.asList("sample_left", "sample_left", "Gain", "Sub:1 --> Out1:1", "Terminator"), rows());
        edt(() -> button(window, LocalizedMessages.getMessage(MessageKey.btn_modelview_whole)).doClick());
        assertTrue(rows().contains("AnnotationDefaults"), rows().toString());

        // three models: each side's own changes against the base
        MergeWindow threeWay = (MergeWindow) launch(model("sample_left.mdl"), model("sample_right.mdl"),
                "-b", model("sample_base.mdl"));
        // Waits up to 10 s for the three-way comparison tree.
        for (int i = 0; i < 100 && threeWay.treeView.getRootNode() == null; i++)
            Thread.sleep(100);
        List<List<String>> sides = new ArrayList<>();
        // With the base model, the left side's own changes are only Gain, while the right side's
        // are all three; sides holds the left result first.
        for (MessageKey mode : new MessageKey[] { MessageKey.btn_modelview_left_changes, MessageKey.btn_modelview_right_changes }) {
            // The loop variable is effectively final inside an enhanced for, so the lambda may use
            // it.
            edt(() -> button(threeWay, LocalizedMessages.getMessage(mode)).doClick());
            JTree tree = threeWay.treeView.treeView.getTargetTree();
            edt(() -> {
                tree.setSelectionRow(0);
                threeWay.treeView.treeView.getExpandAllAction().actionPerformed(null);
            });
            sides.add(read(() -> rowsOf(tree)));
        }
        // Hidden rather than disposed; isShowing then keeps it out of later waits.
        edt(() -> threeWay.setVisible(false));
        assertEquals(Arrays.asList(Arrays.asList("sample_left", "sample_left", "Gain"),
                Arrays.asList("sample_left", "sample_left", "Gain", "Sub:1 --> Out1:1", "Terminator")), sides);
    }

    /**
     * A view mode chosen in one window is stored, so a window launched next opens with it selected
     * and already filtered.
     */
    @Test
    @Order(4)
    void theStoredViewModeFiltersTheNextSessionFromItsStart() throws Exception {
        String allChanges = LocalizedMessages.getMessage(MessageKey.btn_modelview_all_changes);
        edt(() -> button(window, allChanges).doClick());
        MergeWindow next = (MergeWindow) launch(model("sample_left.mdl"), model("sample_right.mdl"));
        List<String> rows = expandedRows(next);
        boolean selected = button(next, allChanges).isSelected();
        edt(() -> next.setVisible(false));
        // back to the whole model, which the later sessions show
        edt(() -> button(window, LocalizedMessages.getMessage(MessageKey.btn_modelview_whole)).doClick());
        assertTrue(selected);
        assertEquals(Arrays.asList("sample_left", "sample_left", "Gain", "Sub:1 --> Out1:1", "Terminator"), rows);
    }

    /** The attribute row's cells, and the detail dialog a double-click on it opens. */
    private static Window openDetail(MergeWindow w, String attribute, List<String> cells) throws Exception {
        // The overview table whose rows are attributes of the selected node.
        JTable table = w.overviewPanel.outline;
        // Returns -1 when no row is named after the attribute; otherwise cells receives its name,
        // left value and right value.
        int row = read(() -> {
            for (int r = 0; r < table.getRowCount(); r++)
                if (cell(table, r, 0).equals(attribute)) {
                    cells.addAll(Arrays.asList(cell(table, r, 0), cell(table, r, 1), cell(table, r, 2)));
                    return r;
                }
            return -1;
        });
        // Queued with invokeLater rather than run through edt, so the test thread is not held
        // while the event call that opens the dialog is still running.
        SwingUtilities.invokeLater(() -> {
            table.setRowSelectionInterval(row, row);
            Rectangle r = table.getCellRect(row, 1, true);
            // A synthetic MOUSE_CLICKED with click count 2 and button 1, 2 px inside the row's
            // column 1 cell, dispatched straight to the table.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1));
        });
        // Null after about 10 s if no detail dialog appeared.
        return waitFor(d -> d instanceof BaseMergeDialog);
    }

    @Test
    @Order(5)
    void theAttributeRowsAndTheirDetailDialogsShowBothValues() throws Exception {
        // Selecting the root first lets expand-all reveal Gain, which is then selected.
        select("sample_left");
        edt(() -> window.treeView.treeView.getExpandAllAction().actionPerformed(null));
        select("Gain");
        List<String> cells = new ArrayList<>();
        Window detail = openDetail(window, "Gain", cells);
        // Read before dispose, because text() gives nothing for a component that is no longer
        // visible.
        String shown = text(detail);
        edt(detail::dispose);
        assertEquals(Arrays.asList("Gain", "2", "5"), cells);
        // The string dialog shows both values in quotes.
        assertTrue(detail instanceof StringDiffDialog && shown.contains("\"2\"") && shown.contains("\"5\""), shown);

        // mask parameters: the Sub block of the samples, masked, with the first value changed
        for (String side : new String[] { "left", "right" }) {
            // Each side's sample is copied with mask lines inserted after the first
            // "RequestExecContextInheritance  off"; $0 keeps the matched text, so the left gets
            // "2|0" and the right "5|0".
            String mdl = new String(Files.readAllBytes(new File(MODELS, "sample_" + side + ".mdl").toPath()), "UTF-8");
            Files.write(dir.resolve("masked_" + side + ".mdl"), mdl.replaceFirst("RequestExecContextInheritance  off",
                    "$0\n MaskPromptString \"Gain|Offset\"\n MaskVariables \"k=@1;o=@2;\"\n MaskValueString \""
                    + (side.equals("left") ? 2 : 5) + "|0\"").getBytes("UTF-8"));
        }
        MergeWindow masked = (MergeWindow) launch(dir.resolve("masked_left.mdl").toString(), dir.resolve("masked_right.mdl").toString());
        for (int i = 0; i < 100 && masked.treeView.getRootNode() == null; i++)
            Thread.sleep(100);
        JTree tree = masked.treeView.treeView.getTargetTree();
        edt(() -> {
            tree.setSelectionRow(0);
            masked.treeView.treeView.getExpandAllAction().actionPerformed(null);
            // Sub is selected in the same event-thread call, after expand-all has displayed it.
            tree.setSelectionRow(rowsOf(tree).indexOf("Sub"));
        });
        cells.clear();
        Window mask = openDetail(masked, "MaskValueString", cells);
        List<String> params = new ArrayList<>();
        // The predicate ends in false, so nothing matches; it serves only to add each visited
        // table's row 0 cells from columns 2 and 3 as name=value, one table per side.
        edt(() -> find(mask, c -> c instanceof JTable && params.add(cell((JTable) c, 0, 2) + "=" + cell((JTable) c, 0, 3)) && false));
        edt(mask::dispose);
        edt(() -> masked.setVisible(false));
        // The mask value row holds the whole prompt string values; the dialog splits them, so only
        // the first, changed, parameter differs.
        assertEquals(Arrays.asList("MaskValueString", "2|0", "5|0"), cells);
        assertTrue(mask instanceof MaskParamsDialog2, String.valueOf(mask));
        assertEquals(Arrays.asList("k=2", "k=5"), params);
    }

    @Test
    @Order(6)
    void theInfoPanelOfAChangedBlockWithoutChildrenDoesNotSayOnlyItsInsideChanged() throws Exception {
        select("sample_left");
        edt(() -> window.treeView.treeView.getExpandAllAction().actionPerformed(null));
        select("Gain");
        // The info panel's editor pane; its HTML tags are stripped on the next line before
        // comparing.
        JEditorPane info = (JEditorPane) find(window.sideContent, c -> c instanceof JEditorPane);
        String shown = read(() -> text(info)).replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
        // The localized message may carry <br>, which is removed so it matches the stripped text.
        assertTrue(shown.contains(LocalizedMessages.getMessage(MessageKey.infopanel_cc_info_changed_msg).replace("<br>", "")), shown);
        assertFalse(shown.contains(" Elements inside it have changes."), shown);
    }

    @Test
    @Order(6)
    void legendAndAboutOpen() throws Exception {
        // The legend button has a tooltip only, which button() matches.
        edt(() -> button(window, LocalizedMessages.getMessage(MessageKey.tooltip_legend)).doClick());
        Window legend = waitFor(w -> w instanceof LegendDialog);
        assertNotNull(legend);
        edt(() -> legend.setVisible(false));

        // Queued with invokeLater so the test thread is free to wait for the About dialog instead
        // of being held by the click.
        SwingUtilities.invokeLater(() -> menuItem(LocalizedMessages.getMessage(ComponentMessages.menuitem_about)).doClick());
        Window about = waitFor(w -> w instanceof AboutDialog);
        assertNotNull(about);
        edt(about::dispose);
    }

    /** Answers the audit file chooser that the menu item opens. */
    private static void chooseAuditFile(String item, File file) throws Exception {
        // The click opens the file chooser; invokeLater keeps the test thread free to answer it.
        SwingUtilities.invokeLater(() -> menuItem(item).doClick());
        // Compared with ==, so this relies on getFileChooser returning the same chooser on each
        // call.
        assertNotNull(waitFor(w -> find(w, c -> c == TagUtil.getFileChooser()) != null));
        edt(() -> {
            // Setting the file and approving closes the chooser and lets the menu action go on
            // with that file.
            TagUtil.getFileChooser().setSelectedFile(file);
            TagUtil.getFileChooser().approveSelection();
        });
    }

    @Test
    @Order(7)
    void aReviewedTaggedAndCommentedNodeIsSavedToAnAuditFileAndLoadsBack() throws Exception {
        select("Gain");
        // Kept so audit entries can be looked up for this node after the store is cleared and
        // loaded again.
        MergeNode2 gain = window.treeView.getSelectionPathNode();
        // Marking Gain as reviewed moves the status bar from 0/3 to 1/3.
        edt(() -> button(window, LocalizedMessages.getMessage(MessageKey.menu_check_single_reviewed_tooltip)).doClick());
        edt(() -> {
            window.syncPanel.commentsArea.setText("checked by test");
            TagField tags = (TagField) find(window.syncPanel.getPanel(), c -> c instanceof TagField);
            ((JTextComponent) tags.getEditor().getEditorComponent()).setText("approved");
            button(window.syncPanel.getPanel(), LocalizedMessages.getMessage(ComponentMessages.apply)).doClick();
        });
        assertTrue(read(() -> text(window.statusBar)).contains(" 1/3 "), text(window.statusBar));

        // Saved to the temporary directory and then loaded back from it.
        File file = dir.resolve("audit.xml").toFile();
        chooseAuditFile(LocalizedMessages.getMessage(MessageKey.auditing_menu_save), file);
        assertTrue(file.isFile());

        // saved, so the store clears without asking
        edt(() -> menuItem(LocalizedMessages.getMessage(MessageKey.auditing_menu_clear)).doClick());
        // Null shows that the clear emptied the store for this node.
        assertNull(AuditStore.getInstance().getAudit(gain));

        chooseAuditFile(LocalizedMessages.getMessage(MessageKey.auditing_menu_load), file);
        // the tag is new to the preferences: the user imports it there, in the preferences dialog
        String yes = UIManager.getString("OptionPane.yesButtonText");
        // button() returns null where there is no Yes button, so only the question dialog matches.
        Window ask = waitFor(w -> find(w, c -> c instanceof JOptionPane) != null && button(w, yes) != null);
        // Yes opens the preferences dialog, so it is clicked through invokeLater and the test
        // waits for that dialog.
        SwingUtilities.invokeLater(() -> button(ask, yes).doClick());
        Window preferences = waitFor(w -> w instanceof PreferencesDialog);
        // OK in the preferences dialog ends the import, after which the loaded audit is in the
        // store.
        edt(() -> button(preferences, LocalizedMessages.getMessage(ComponentMessages.ok)).doClick());
        // The same snapshot object is checked again after the tag rename below.
        Snapshot loaded = AuditStore.getInstance().getAudit(gain);
        assertNotNull(loaded);
        assertTrue(loaded.isActive());
        assertEquals("checked by test", loaded.getDescription());
        assertEquals("approved", TagUtil.joinTagNames(loaded.getTags()));

        // renamed in the preferences, the tag stays on the node
        PreferencesDialog[] renaming = new PreferencesDialog[1];
        // Built on the event thread; it is shown through invokeLater so that showing it does not
        // hold the test thread.
        edt(() -> renaming[0] = new PreferencesDialog(window));
        SwingUtilities.invokeLater(() -> renaming[0].setVisible(true));
        edt(() -> {
            // Panel 1, section 1 is where the dialog keeps its tag table; column 0 holds the tag
            // names.
            TableModel tags = ((AuditingTagsPanel) renaming[0].getPanel(1).sections[1]).tagTable.getModel();
            for (int row = 0; row < tags.getRowCount(); row++) {
                if ("approved".equals(tags.getValueAt(row, 0))) {
                    tags.setValueAt("accepted", row, 0);
                }
            }
            // Saved before dispose, so the rename reaches the preferences.
            renaming[0].saveButton.doClick();
            renaming[0].dispose();
        });
        // The snapshot read before the rename now returns the new tag name.
        assertEquals("accepted", TagUtil.joinTagNames(loaded.getTags()));
    }

    @Test
    @Order(8)
    void modelsThatCannotBeComparedOpenTheStartDialogWhichStartsTheComparison() throws Exception {
        // A left model that does not exist leads to the start dialog, which shows the missing-file
        // error.
        Window missing = launch(model("no_such_model.mdl"), model("sample_right.mdl"));
        assertTrue(missing instanceof StartMergeDialog);
        assertTrue(text(missing).contains(LocalizedMessages.text(MessageKey.msg_err_file_does_not_exist)), text(missing));
        // two model files dropped on the dialog become the left and right models
        List<File> files = Arrays.asList(new File(MODELS, "sample_left.slx"), new File(MODELS, "sample_right.mdl"));
        // Offers only the file-list flavor, as a drop of files from the desktop would.
        Transferable dropped = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { DataFlavor.javaFileListFlavor };
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) {
                return files;
            }
        };
        // Calls the dialog's transfer handler directly with a drop of the .slx left and .mdl right
        // files; the dialog takes them as left and right.
        edt(() -> assertTrue(((StartMergeDialog) missing).getTransferHandler()
                .importData(new TransferHandler.TransferSupport(missing, dropped))));
        assertFalse(text(missing).contains(LocalizedMessages.text(MessageKey.msg_err_file_does_not_exist)), text(missing));
        AbstractButton startDropped = button(missing, LocalizedMessages.getMessage(MessageKey.start_merge_dlg_start_button));
        assertTrue(startDropped.isEnabled());
        // a base model that does not exist holds the start back until it is corrected
        edt(() -> ((StartMergeDialog) missing).setFilePath(MergeSide2.Base, model("no_such_base.mdl")));
        // A missing base model disables Start, and setting an existing one enables it again.
        assertFalse(startDropped.isEnabled());
        edt(() -> ((StartMergeDialog) missing).setFilePath(MergeSide2.Base, model("sample_base.mdl")));
        assertTrue(startDropped.isEnabled());
        edt(() -> missing.setVisible(false));

        // An unknown subsystem for the left side keeps the dialog open with Start disabled.
        StartMergeDialog dialog = (StartMergeDialog) launch(model("sample_left.mdl"), model("sample_right.mdl"),
                "-lsp", "NoSuchSubsystem");
        // View > Getting started hides and shows the guide
        JCheckBoxMenuItem guide = (JCheckBoxMenuItem) find(dialog.getJMenuBar(), c -> c instanceof JCheckBoxMenuItem);
        // The scroll pane around the guide is the part the menu item hides and shows.
        Component pane = SwingUtilities.getAncestorOfClass(JScrollPane.class, find(dialog, c -> c instanceof JEditorPane));
        edt(guide::doClick);
        assertFalse(pane.isVisible());
        edt(guide::doClick);
        assertTrue(pane.isVisible());

        AbstractButton start = button(dialog, LocalizedMessages.getMessage(MessageKey.start_merge_dlg_start_button));
        assertFalse(start.isEnabled(), text(dialog));
        assertTrue(text(dialog).contains(LocalizedMessages.text(MessageKey.msg_err_subsystem_not_found)), text(dialog));
        // each row whose model is loaded shows its subsystem controls: the user clears the wrong
        // subsystem, then picks the subsystem Sub on both sides with the Select buttons
        List<Component> select = new ArrayList<>();
        // The Select buttons appear once each row's model has loaded, so the search repeats every
        // 100 ms for up to 5 s until two showing buttons are found.
        for (int i = 0; i < 50 && select.size() < 2; i++) {
            Thread.sleep(100);
            select.clear();
            edt(() -> find(dialog, c -> c.isShowing() && c instanceof AbstractButton && LocalizedMessages.text(
                    ComponentMessages.btn_select).equals(((AbstractButton) c).getText()) && select.add(c) && false));
        }
        assertEquals(2, select.size());
        // Clicks the first showing button whose action clears a subsystem, which empties the left
        // path and enables Start.
        edt(((AbstractButton) find(dialog, c -> c.isShowing() && c instanceof AbstractButton
                && ((AbstractButton) c).getAction() instanceof ClearSubsystemAction))::doClick);
        assertEquals("", dialog.getSubsystemPath(MergeSide2.Left));
        assertTrue(start.isEnabled(), text(dialog));
        // Each Select opens a subsystem picker; invokeLater keeps the test thread free to pick Sub
        // in it and confirm with the first button.
        for (Component button : select.subList(0, 2)) {
            SwingUtilities.invokeLater(((AbstractButton) button)::doClick);
            SubsystemDiffDialog picker = (SubsystemDiffDialog) waitFor(w -> w instanceof SubsystemDiffDialog);
            edt(() -> {
                JTree tree = (JTree) find(picker, c -> c instanceof JTree);
                tree.setSelectionRow(rowsOf(tree).indexOf("Sub"));
                button(picker, LocalizedMessages.getMessage(ComponentMessages.FIRST_BUTTON_LABEL)).doClick();
            });
        }
        assertEquals("Sub", dialog.getSubsystemPath(MergeSide2.Left));
        assertEquals("Sub", dialog.getSubsystemPath(MergeSide2.Right));
        // Waits up to 5 s for Start to be enabled after both picks.
        for (int i = 0; i < 50 && !read(start::isEnabled); i++)
            Thread.sleep(100);
        assertTrue(start.isEnabled(), text(dialog));
        edt(start::doClick);
        // isShowing and the check against the shared window exclude every earlier window.
        MergeWindow opened = (MergeWindow) waitFor(w -> w instanceof MergeWindow && w != window);
        assertNotNull(opened);
        // the comparison covers the subsystem only
        List<String> rows = expandedRows(opened);
        edt(() -> opened.setVisible(false));
        // G2 is inside Sub, while Gain lies outside it, so the comparison covers Sub only.
        assertTrue(rows.contains("G2") && !rows.contains("Gain"), rows.toString());
    }

    /**
     * Runs the user's action on a thread of its own while System.exit is refused, the answer on this
     * one; returns the status the program asked to exit with.
     */
    @SuppressWarnings("removal")
    private static int exitStatusOf(Runnable action, Callable<?> answer) throws Exception {
        // Stays -100 when the action never asks to exit.
        int[] status = { -100 };
        // The security manager's only job is to catch the exit request.
        System.setSecurityManager(new SecurityManager() {
            // Allows every other permission, including setting the manager back to null in the
            // finally block.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing stops System.exit, so the JVM running the tests stays up; the exception
                // unwinds the action's thread.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            // The action runs on its own thread so that this thread can answer the dialogs it
            // opens; storing it in user lets stopUser interrupt it.
            user = new Thread(() -> {
                try {
                    action.run();
                } catch (SecurityException refused) {
                }
            });
            user.start();
            // The answer runs here while the action waits for it.
            answer.call();
            // Waits at most 30 s and goes on whether or not the thread ended.
            user.join(30000);
        } finally {
            // Runs even when the answer fails, so later tests never run under the exit-refusing
            // manager.
            System.setSecurityManager(null);
            System.setOut(out);
            System.setErr(err);
        }
        return status[0];
    }

    @Test
    @Order(9)
    void newSessionStartsTheLauncherAndEndsThisProcess() throws Exception {
        // the shipped launcher starts the new session with the Java options of this one (the pom's
        // JALTALIO_JAVA_OPTS: headless, so that it ends at the EULA, and a home of its own)
        Path log = Path.of(System.getenv("JALTALIO_JAVA_OPTS").replaceAll(".*-Duser.home=(\\S+).*", "$1"), ".jaltalio", "jaltalio.log");
        // The log path comes from the -Duser.home value in the environment variable; for example,
        // "-Xmx1g -Duser.home=/tmp/h" gives /tmp/h/.jaltalio/jaltalio.log. Deleting it first means
        // the wait below sees only what the new session writes.
        Files.deleteIfExists(log);
        int status = exitStatusOf(() -> menuItem(LocalizedMessages.getMessage(MessageKey.menuitem_new_session)).doClick(), () -> {
            String ok = UIManager.getString("OptionPane.okButtonText");
            // Waits until a dialog shows an OK button, then clicks it on the event thread.
            Window confirm = waitFor(w -> find(w, c -> c instanceof JOptionPane) != null && button(w, ok).isShowing());
            edt(() -> button(confirm, ok).doClick());
            return null;
        });
        // The program asked to exit with status 0 after it started the launcher.
        assertEquals(0, status);
        // Waits up to 300 × 100 ms = 30 s for the new session to log its arguments.
        for (int i = 0; i < 300 && !(log.toFile().isFile() && Files.readString(log).contains("Program arguments:")); i++)
            Thread.sleep(100);
        // The new session names the install folder as its installation directory.
        assertTrue(Files.readString(log).contains("Installation directory:      " + new File("install").getAbsolutePath()));
    }

    /**
     * Runs last, because it closes the window that every earlier test shares.
     */
    @Test
    @Order(10)
    void fileExitClosesTheWindowAndEndsWithStatus0() throws Exception {
        // The answer does nothing, so the exit menu item ends the program without a dialog to
        // answer.
        assertEquals(0, exitStatusOf(() -> menuItem(LocalizedMessages.getMessage(ComponentMessages.menuitem_exit)).doClick(), () -> null));
        assertFalse(window.isShowing());
        // The program's data folder lies under the temporary home that openWindow set, where the
        // program leaves its merge actions log.
        assertTrue(new File(SimMerge.getAppDataDir(), "merge_actions.log").isFile());
    }
}
