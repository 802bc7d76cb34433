package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.TestLicenseChecker;
import com.garravik.product.simmerge.gui.swing.dialogs.AboutDialog;
import com.garravik.product.simmerge.gui.swing.dialogs.LegendDialog;
import com.garravik.product.simmerge.gui.swing.dialogs.MessageDialog;
import com.garravik.product.simmerge.gui.swing.dialogs.StringDiffDialog;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * The main window as the program opens it behind the licence check (jobs 8, 9, 11, 16, 17, 31, 33,
 * 37, 39): SimMerge.main on the sample models, then the user's clicks. Needs a display.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MainWindowTest {

    private static final File MODELS = new File("src/test/resources/models").getAbsoluteFile();

    /** The warnings about helper programs this machine may lack: the user closes them. */
    static List<String> missing;

    @TempDir
    static Path dir;

    static MergeWindow window;

    /** Starts the program in a licensed state; a watcher plays the user who dismisses the warnings. */
    @BeforeAll
    static void openWindow() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Path config = Files.createDirectories(dir.resolve("config"));
        Files.write(config.resolve("jaltalio.ini"), Arrays.asList("# test",
                "ini.version=20100703", "simmerge.acceptedEulaFile=SimDiff_EULA_2016-10-04.rtf"));
        System.setProperty("com.jaltalio.installdir", new File("install").getAbsolutePath());
        System.setProperty("com.jaltalio.configdir", config.toString());
        missing = Arrays.asList(LocalizedMessages.getMessage(MessageKey.msg_missing_dependency_csh),
                LocalizedMessages.getMessage(MessageKey.msg_missing_dependency_wmctrl),
                LocalizedMessages.getMessage(MessageKey.msg_missing_dependency_xdg_open));
        Thread user = new Thread(() -> {
            while (true) {
                SwingUtilities.invokeLater(() -> {
                    for (Window w : Window.getWindows())
                        if (w.isShowing() && w instanceof MessageDialog && missing.stream().anyMatch(text(w)::contains))
                            ((AbstractButton) find(w, c -> c instanceof AbstractButton)).doClick();
                        else if (w.isShowing() && w instanceof EulaDialog)
                            button(w, LocalizedMessages.getMessage(MessageKey.btn_accept_eula)).doClick();
                });
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        user.setDaemon(true);
        user.start();
        window = (MergeWindow) launch(model("sample_left.mdl"), model("sample_right.mdl"));
        for (int i = 0; i < 100 && window.treeView.getSelectedNode() == null; i++)
            Thread.sleep(100);
    }

    private static String model(String name) {
        return new File(MODELS, name).getPath();
    }

    /** Runs the program's start with -l LEFT -r RIGHT [more] and returns the window it shows. */
    private static Window launch(String left, String right, String... more) throws Exception {
        List<String> args = new ArrayList<>(Arrays.asList("-l", left, "-r", right));
        args.addAll(Arrays.asList(more));
        List<Window> before = Arrays.asList(Window.getWindows());
        TestLicenseChecker.install(LicenseEdition.PROFESSIONAL);
        SimMerge.main(args.toArray(new String[0]));
        return waitFor(w -> !before.contains(w) && (w instanceof MergeWindow || w instanceof StartMergeDialog));
    }

    private static Window waitFor(Predicate<Window> p) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && p.test(w))
                    return w;
            Thread.sleep(100);
        }
        return null;
    }

    private static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    private static Component find(Component c, Predicate<Component> p) {
        if (c.isVisible() && p.test(c))
            return c;
        if (c instanceof JMenu)
            c = ((JMenu) c).getPopupMenu();
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                Component found = find(child, p);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static AbstractButton button(Component root, String text) {
        return (AbstractButton) find(root, c -> c instanceof AbstractButton
                && (text.equals(((AbstractButton) c).getText()) || text.equals(((AbstractButton) c).getToolTipText())));
    }

    private static JMenuItem menuItem(String text) {
        return (JMenuItem) find(window.getJMenuBar(), c -> c instanceof JMenuItem
                && ((JMenuItem) c).getText().startsWith(text));
    }

    private static String text(Component c) {
        StringBuilder sb = new StringBuilder();
        if (c instanceof JTextComponent)
            sb.append(((JTextComponent) c).getText()).append(' ');
        if (c instanceof JLabel)
            sb.append(((JLabel) c).getText()).append(' ');
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                sb.append(text(child));
        return sb.toString().replaceAll("\\s+", " ");
    }

    private static JTree tree() {
        return window.treeView.treeView.getTargetTree();
    }

    /** The tree's rows as the user reads them. */
    private static List<String> rows() {
        JTree tree = tree();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < tree.getRowCount(); i++)
            rows.add(text(tree.getCellRenderer().getTreeCellRendererComponent(tree,
                    tree.getPathForRow(i).getLastPathComponent(), false, true, false, i, false)).trim());
        return rows;
    }

    private static String selected() {
        JTree tree = tree();
        int row = tree.getMinSelectionRow();
        return row < 0 ? null : rows().get(row);
    }

    private static void select(String name) throws Exception {
        edt(() -> tree().setSelectionRow(rows().indexOf(name)));
    }

    private static String cell(JTable t, int row, int column) {
        return text(t.prepareRenderer(t.getCellRenderer(row, column), row, column)).trim();
    }

    @Test
    @Order(1)
    void theWindowShowsTheDifferenceTreeWithItsCounts() throws Exception {
        edt(() -> {
            tree().setSelectionRow(0);
            window.treeView.treeView.getExpandAllAction().actionPerformed(null);
        });
        List<String> rows = rows();
        assertTrue(rows.containsAll(Arrays.asList("Gain", "In1", "Sub", "G2", "Sub:1 --> Out1:1", "Terminator")), rows.toString());
        // reviewed / changes
        assertTrue(text(window.statusBar).contains(" 0/3 "), text(window.statusBar));

        edt(() -> window.treeView.treeView.getCollapseAllAction().actionPerformed(null));
        assertEquals(1, tree().getRowCount());
    }

    @Test
    @Order(2)
    void nextAndPreviousChangeVisitEachDifferenceInOrder() throws Exception {
        String next = LocalizedMessages.getMessage(MessageKey.tooltip_document_btnNextDiff);
        List<String> visited = new ArrayList<>();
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
        edt(() -> window.treeView.searchField.setText("Term"));
        assertEquals(Arrays.asList("sample_left", "sample_left", "Terminator"), rows());
        edt(() -> window.treeView.searchField.setText(""));

        edt(() -> button(window, LocalizedMessages.getMessage(MessageKey.btn_modelview_all_changes)).doClick());
        assertEquals(Arrays.asList("sample_left", "sample_left", "Gain", "Sub:1 --> Out1:1", "Terminator"), rows());
        edt(() -> button(window, LocalizedMessages.getMessage(MessageKey.btn_modelview_whole)).doClick());
        assertTrue(rows().contains("AnnotationDefaults"), rows().toString());
    }

    @Test
    @Order(4)
    void theAttributeRowAndItsDetailDialogShowBothValues() throws Exception {
        select("sample_left");
        edt(() -> window.treeView.treeView.getExpandAllAction().actionPerformed(null));
        select("Gain");
        JTable table = window.overviewPanel.outline;
        int[] gain = new int[1];
        edt(() -> {
            for (int r = 0; r < table.getRowCount(); r++)
                if (cell(table, r, 0).equals("Gain"))
                    gain[0] = r;
        });
        assertEquals(Arrays.asList("Gain", "2", "5"),
                Arrays.asList(cell(table, gain[0], 0), cell(table, gain[0], 1), cell(table, gain[0], 2)));

        // a double-click opens the (modal) detail dialog
        SwingUtilities.invokeLater(() -> {
            table.setRowSelectionInterval(gain[0], gain[0]);
            Rectangle r = table.getCellRect(gain[0], 1, true);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1));
        });
        Window detail = waitFor(w -> w instanceof StringDiffDialog);
        assertNotNull(detail);
        String shown = text(detail);
        edt(detail::dispose);
        assertTrue(shown.contains("\"2\"") && shown.contains("\"5\""), shown);
    }

    @Test
    @Order(5)
    void legendAndAboutOpen() throws Exception {
        edt(() -> button(window, LocalizedMessages.getMessage(MessageKey.tooltip_legend)).doClick());
        Window legend = waitFor(w -> w instanceof LegendDialog);
        assertNotNull(legend);
        edt(() -> legend.setVisible(false));

        SwingUtilities.invokeLater(() -> menuItem(LocalizedMessages.getMessage(ComponentMessages.menuitem_about)).doClick());
        Window about = waitFor(w -> w instanceof AboutDialog);
        assertNotNull(about);
        edt(about::dispose);
    }

    /** Answers the audit file chooser that the menu item opens. */
    private static void chooseAuditFile(String item, File file) throws Exception {
        SwingUtilities.invokeLater(() -> menuItem(item).doClick());
        assertNotNull(waitFor(w -> find(w, c -> c == TagUtil.getFileChooser()) != null));
        edt(() -> {
            TagUtil.getFileChooser().setSelectedFile(file);
            TagUtil.getFileChooser().approveSelection();
        });
    }

    @Test
    @Order(6)
    void aReviewedAndCommentedNodeIsSavedToAnAuditFileAndLoadsBack() throws Exception {
        select("Gain");
        MergeNode2 gain = window.treeView.getSelectionPathNode();
        edt(() -> button(window, LocalizedMessages.getMessage(MessageKey.menu_check_single_reviewed_tooltip)).doClick());
        edt(() -> {
            window.syncPanel.commentsArea.setText("checked by test");
            button(window.syncPanel.getPanel(), LocalizedMessages.getMessage(ComponentMessages.apply)).doClick();
        });
        assertTrue(text(window.statusBar).contains(" 1/3 "), text(window.statusBar));

        File file = dir.resolve("audit.xml").toFile();
        chooseAuditFile(LocalizedMessages.getMessage(MessageKey.auditing_menu_save), file);
        assertTrue(file.isFile());

        SwingUtilities.invokeLater(() -> menuItem(LocalizedMessages.getMessage(MessageKey.auditing_menu_clear)).doClick());
        Window confirm = waitFor(w -> w instanceof javax.swing.JDialog && text(w).length() > 0 && w != window);
        if (confirm != null)
            edt(() -> button(confirm, javax.swing.UIManager.getString("OptionPane.yesButtonText")).doClick());
        Thread.sleep(300);
        assertNull(AuditStore.getInstance().getAudit(gain));

        chooseAuditFile(LocalizedMessages.getMessage(MessageKey.auditing_menu_load), file);
        Thread.sleep(300);
        Snapshot loaded = AuditStore.getInstance().getAudit(gain);
        assertNotNull(loaded);
        assertTrue(loaded.isActive());
        assertEquals("checked by test", loaded.getDescription());
    }

    @Test
    @Order(7)
    void modelsThatCannotBeComparedOpenTheStartDialogWhichStartsTheComparison() throws Exception {
        Window missing = launch(model("no_such_model.mdl"), model("sample_right.mdl"));
        assertTrue(missing instanceof StartMergeDialog);
        edt(() -> missing.setVisible(false));

        StartMergeDialog dialog = (StartMergeDialog) launch(model("sample_left.mdl"), model("sample_right.mdl"),
                "-lsp", "NoSuchSubsystem");
        AbstractButton start = button(dialog, LocalizedMessages.getMessage(MessageKey.start_merge_dlg_start_button));
        assertFalse(start.isEnabled());
        edt(() -> dialog.setSubsystemPath(MergeSide2.Left, "Sub"));
        edt(() -> dialog.setSubsystemPath(MergeSide2.Right, "Sub"));
        assertTrue(start.isEnabled());
        edt(start::doClick);
        MergeWindow opened = (MergeWindow) waitFor(w -> w instanceof MergeWindow && w != window);
        assertNotNull(opened);
        for (int i = 0; i < 100 && opened.treeView.getSelectedNode() == null; i++)
            Thread.sleep(100);
        edt(() -> opened.setVisible(false));
        assertNotNull(opened.treeView.getSelectedNode());
    }
}
