package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static jaltalio.StandInWindowSetup.messages;
import static jaltalio.StandInWindowSetup.text;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * The MATLAB-driven jobs of the merge window (sync, view diff, highlighting, merges, undo/redo,
 * save, export of highlighted models), the window opened by SimMerge.main behind the licence check
 * (Team edition) with "-jmi <port>" to the MATLAB stand-in. Simulink and the program's sm_* / sd_*
 * scripts are absent there: each job sends its commands and ends in the program's own message. A
 * watcher plays the user: it reads and closes each message, answers each question with its first
 * choice and each folder chooser with a temporary folder.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MatlabWindowJobsTest {

    @TempDir
    static Path dir;

    static MergeWindow window;

    @BeforeAll
    static void openWindow() throws Exception {
        // The window needs a display; without one these tests are skipped, not failed.
        assumeFalse(GraphicsEnvironment.isHeadless());
        StandInWindowSetup.prepare(dir);
        window = StandInWindowSetup.launch(dir, "sample_left.mdl", "sample_right.mdl");
        // Waits up to 10 s (100 × 100 ms) for the comparison result before the tests start.
        for (int i = 0; i < 100 && window.session.getResult() == null; i++)
            Thread.sleep(100);
    }

    /** Frees the stand-in, which serves one client at a time, on the event thread that uses the session. */
    @AfterAll
    static void disconnect() throws Exception {
        SwingUtilities.invokeAndWait(MatlabSession::disconnect);
    }

    /**
     * Reads a private field by reflection, so that the tests can press the window's own buttons; a
     * missing field becomes an IllegalStateException.
     */
    private static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the user's step on the event thread and returns what reaches MATLAB from then until the
     * program's next message, which is returned after it.
     */
    private static String[] step(Runnable r) throws Exception {
        // The log size and the message count are noted before the step, so that only what this
        // step sends and shows is returned.
        long sent = Files.size(dir.resolve("commands.txt"));
        int read = messages.size();
        // Posted without waiting, so that this thread can poll for the message while the step
        // runs.
        SwingUtilities.invokeLater(r);
        // Polls up to 20 s (200 × 100 ms); when no new message arrives, the returned message is
        // null.
        for (int i = 0; i < 200 && messages.size() == read; i++)
            Thread.sleep(100);
        byte[] all = Files.readAllBytes(dir.resolve("commands.txt"));
        // Only the bytes written after the step began are decoded.
        String commands = new String(all, (int) sent, all.length - (int) sent, StandardCharsets.UTF_8);
        String message = messages.size() > read ? messages.get(read) : null;
        return new String[] { commands, message };
    }

    /** The node of the block of that name that the merge adds (the contributor's block). */
    private static MergeNode2 node(String name) {
        // Matches the node whose merge action adds a block of that name, the same way find does in
        // the connection test.
        return StandInWindowSetup.node(window.session.getResult().getRoot(), n -> n.getResult() != null
                && n.getElement().getContributor() instanceof BlockNode2
                && name.equals(((BlockNode2) n.getElement().getContributor()).getName()));
    }

    /** No modal dialog stays open once the program's message is read. */
    private static void assertNoDialogLeft() throws Exception {
        // Gives the watcher up to 5 s to close the dialogs; the failure then names any dialog
        // still showing and its text.
        for (int i = 0; i < 50 && Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && w instanceof JDialog); i++)
            Thread.sleep(100);
        for (Window w : Window.getWindows())
            assertTrue(!w.isShowing() || !(w instanceof JDialog), w.getClass() + ": " + text(w));
    }

    @Test
    @Order(2)
    void syncWithSimulinkAsksForTheSelectedBlockAndSaysNoneIsSelected() throws Exception {
        String[] r = step(() -> ((AbstractButton) field(window, "syncSimulinkButton")).doClick());
        assertTrue(r[0].contains("disp(gcb)"), r[0]);
        assertTrue(r[1].contains(LocalizedMessages.getMessage(MessageKey.msg_dlg_no_block_selected)), r[1]);
        assertNoDialogLeft();
    }

    /** The user's click on the selected row of the right (contributor) side's tree. */
    private static void clickContributorRow() {
        JTree tree = (JTree) field(window.getTreeView().treeView, "contributorTree");
        Rectangle row = tree.getPathBounds(tree.getSelectionPath());
        // Press, release and click in turn, as a real click delivers them, 2 px inside the
        // selected row.
        for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
            tree.dispatchEvent(new MouseEvent(tree, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                    row.x + 2, row.y + 2, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    @Order(1)
    void viewDiffShowsTheElementSelectedOnTheRightInTheRightModel() throws Exception {
        // invokeAndWait, so that the selection and the click are both done before the button is
        // pressed.
        SwingUtilities.invokeAndWait(() -> window.getTreeView().selectNode(node("Terminator")));
        // The click on the right tree is what makes view diff show the right model, which is why
        // the command names sample_right.
        SwingUtilities.invokeAndWait(MatlabWindowJobsTest::clickContributorRow);
        String[] r = step(((AbstractButton) field(window, "viewDiffButton"))::doClick);
        assertTrue(r[0].contains("ismember('sample_right', find_system('type','block_diagram'))"), r[0]);
        assertTrue(r[1].contains(LocalizedMessages.getMessage(MessageKey.msg_err_display_element)), r[1]);
        assertNoDialogLeft();
    }

    @Test
    @Order(3)
    void switchingHighlightingOffStoresItAndAsksMatlabWhichModelsAreOpen() throws Exception {
        // The controller's action switches highlighting off; the stored preference is checked once
        // the message has arrived.
        String[] r = step(() -> window.getActionController().actionPerformed(null));
        assertTrue(!SimDiffPreferences.getInstance().colorHiliteModels.get());
        assertTrue(r[0].contains("find_system('type','block_diagram')"), r[0]);
        assertTrue(r[1].contains(LocalizedMessages.getMessage(MessageKey.msg_unhilite_failed)), r[1]);
        assertNoDialogLeft();
    }

    @Test
    @Order(4)
    void hierarchyMergeChecksTheOpenModelsAndEndsInTheMergeError() throws Exception {
        // Merging from the root merges the whole hierarchy.
        String[] r = step(() -> window.automergeElement(window.session.getResult().getRoot()));
        assertTrue(r[0].contains("disp(ismember('sample_left', find_system('type','block_diagram')))"), r[0]);
        assertTrue(r[1].contains(LocalizedMessages.getMessage(MessageKey.msg_progressdlg_generic_error_unable_to_complete)), r[1]);
        assertNoDialogLeft();
    }

    @Test
    @Order(5)
    void synchronisingAsksMatlabWhetherTheModelsAreOpenAndShowsItsError() throws Exception {
        String[] r = step(() -> window.mergeAllAction.actionPerformed(null));
        assertTrue(r[0].contains("get_param('sample_left', 'Open')"), r[0]);
        assertTrue(r[1].contains(LocalizedMessages.getMessage(MessageKey.msg_dlg_matlab_command_error)), r[1]);
        assertNoDialogLeft();
    }

    @Test
    @Order(6)
    void exportOfHighlightedModelsEndsInTheExportError() throws Exception {
        // The watcher answers the folder chooser with this folder.
        StandInWindowSetup.chosen = dir.resolve("exported").toFile();
        // The export action is held in the field named reclassifyAction.
        String[] r = step(() -> ((ExportHilitedModelsAction) field(window, "reclassifyAction")).actionPerformed(null));
        assertTrue(r[0].contains("disp(sd_is_model_open('" + dir.resolve("sample_left.mdl") + "'))"), r[0]);
        assertTrue(r[1].contains(LocalizedMessages.getMessage(MessageKey.msg_progressdlg_generic_error_unable_to_complete)), r[1]);
        // The export error leaves the window open.
        assertTrue(window.isShowing());
        assertNoDialogLeft();
    }

    @Test
    @Order(7)
    void mergingTheSelectedBlockChecksTheOpenModelsAndEndsInTheMergeError() throws Exception {
        // The merge button acts on the selection, so the Terminator node is selected again here.
        SwingUtilities.invokeAndWait(() -> window.getTreeView().selectNode(node("Terminator")));
        String[] r = step(((AbstractButton) field(window, "mergeElementButton"))::doClick);
        assertTrue(r[0].contains("disp(ismember('sample_left', find_system('type','block_diagram')))"), r[0]);
        assertTrue(r[1].contains(LocalizedMessages.getMessage(MessageKey.msg_progressdlg_generic_error_unable_to_complete)), r[1]);
        assertNoDialogLeft();
    }

    /**
     * Undo and redo of the Terminator's copy, as the copy records it once MATLAB has added the
     * block (Simulink, which the stand-in lacks, would have done that): the window offers the
     * edit by name, and redo unlocks the model in MATLAB to copy the block again and ends in the
     * program's message.
     */
    @Test
    @Order(8)
    void undoneMergeIsOfferedForRedoWhichUnlocksTheModelInMatlabAgain() throws Exception {
        AbstractMergeAction copy = node("Terminator").getResult();
        AbstractButton undo = (AbstractButton) field(window, "undoToolButton"), redo = (AbstractButton) field(window, "redoToolButton");
        // The edit is recorded on the event thread, as the copy would record it after MATLAB added
        // the block.
        SwingUtilities.invokeAndWait(() -> SessionState.getInstance().getEnvironment()
                .addEdit(new MergeUndoableEdit(MatlabSession.getInterface(), new HashMap(), copy) { }));
        assertTrue(undo.isEnabled() && !redo.isEnabled());
        assertTrue(undo.getToolTipText().contains(copy.getName()), undo.getToolTipText());
        // Undo is clicked outside step, so its commands are not checked; only redo's are.
        SwingUtilities.invokeAndWait(undo::doClick);
        assertTrue(!undo.isEnabled() && redo.isEnabled());
        String[] r = step(redo::doClick);
        assertTrue(r[0].contains("set_param('sample_left', 'Lock', 'off')"), r[0]);
        assertTrue(r[1].contains(LocalizedMessages.getMessage(MessageKey.dlg_msg_redo_history_lost)), r[1]);
        assertNoDialogLeft();
    }

    /**
     * In a three-way merge into an output model, the button beside each model's path (the rows
     * left, right, base, output from the top) opens that model: MATLAB is asked whether a system
     * of its name is loaded.
     */
    @Test
    @Order(9)
    void eachModelButtonOpensTheModelOfItsOwnRow() throws Exception {
        // the stand-in serves one session at a time
        disconnect();
        // A base (-b) and an output (-o) model make this the three-way window, with four model
        // rows.
        window = StandInWindowSetup.launch(dir, "sample_left.mdl", "sample_right.mdl",
                "-b", StandInWindowSetup.copy(dir, "sample_base.mdl").toString(), "-o", dir.resolve("merged.mdl").toString());
        for (int i = 0; i < 100 && window.session.getResult() == null; i++)
            Thread.sleep(100);
        List<AbstractButton> buttons = new ArrayList<>();
        String tip = LocalizedMessages.getMessage(MessageKey.tooltip_view_model);
        // The predicate is always false, because add returns true and is negated, so find visits
        // every component and collects every view button in order.
        StandInWindowSetup.find(window, c -> c instanceof AbstractButton && tip.equals(((AbstractButton) c).getToolTipText())
                && !buttons.add((AbstractButton) c));
        List<String> opened = new ArrayList<>();
        for (AbstractButton b : buttons) {
            // Each click is a separate step; the name in the first ismember call is the model that
            // button opens, or null when no such call is sent.
            Matcher m = Pattern.compile("ismember\\('([^']*)'").matcher(step(b::doClick)[0]);
            opened.add(m.find() ? m.group(1) : null);
        }
        // Top to bottom: left, right, base and the output, which is named merged after merged.mdl.
        assertEquals(Arrays.asList("sample_left", "sample_right", "sample_base", "merged"), opened);
        assertNoDialogLeft();
    }
}
