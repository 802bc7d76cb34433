package jaltalio;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.module.matlab.eng.MatlabEngineServer;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.TestLicenseChecker;
import com.garravik.product.simmerge.l10n.messages.MessageKey;
import com.garravik.product.simmerge.gui.swing.dialogs.MessageDialog;
import com.garravik.product.simmerge.gui.swing.dialogs.ProgressDialog;
import com.garravik.component.l10n.messages.ComponentMessages;

/**
 * The MATLAB-driven jobs of the merge window (jobs 19, 22, 24, 26), the window opened by
 * SimMerge.main behind the licence check (Team edition) with "-jmi <port>" to the MATLAB stand-in.
 * Simulink and the program's sm_* / sd_* scripts are absent there: each job sends its commands and
 * ends in the program's own message. A watcher plays the user: it reads and closes each message,
 * answers each question with its first choice and each folder chooser with a temporary folder.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MatlabWindowJobsTest {

    @TempDir
    static Path dir;

    static MergeWindow window;

    /** The folder the user picks in a chooser. */
    static File chosen;

    /** The messages the user has read (title: text), in order. */
    static final List<String> messages = new ArrayList<>();

    @BeforeAll
    static void openWindow() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        StandInWindowSetup.prepare(dir, MatlabWindowJobsTest::answer);
        window = launch("sample_left.mdl", "sample_right.mdl");
        for (int i = 0; i < 100 && window.session.getResult() == null; i++)
            Thread.sleep(100);
    }

    /** Frees the stand-in, which serves one client at a time, on the event thread that uses the session. */
    @AfterAll
    static void disconnect() throws Exception {
        SwingUtilities.invokeAndWait(MatlabSession::disconnect);
    }

    /** The user's answer to each dialog that is showing. */
    private static void answer() {
        for (Window w : Window.getWindows()) {
            if (!w.isShowing() || !(w instanceof JDialog))
                continue;
            JOptionPane pane = (JOptionPane) find(w, JOptionPane.class);
            JFileChooser chooser = (JFileChooser) find(w, JFileChooser.class);
            if (w instanceof MessageDialog) {
                messages.add(((JDialog) w).getTitle() + ": " + text(w));
                w.dispose();
            } else if (pane != null) {
                messages.add(((JDialog) w).getTitle() + ": " + text(w));
                if (pane.getSelectionValues() != null)
                    pane.setInputValue(pane.getSelectionValues()[0]);
                pane.setValue(JOptionPane.YES_OPTION);
            } else if (w instanceof ProgressDialog && ((ProgressDialog) w).getCancelButton().getText().equals(
                    LocalizedMessages.getMessage(ComponentMessages.button_close))) {
                ((ProgressDialog) w).getCancelButton().doClick();
            } else if (chooser != null) {
                chooser.setSelectedFile(chosen);
                chooser.approveSelection();
            }
        }
    }

    private static MergeWindow launch(String left, String right) throws Exception {
        List<Window> before = Arrays.asList(Window.getWindows());
        TestLicenseChecker.install(LicenseEdition.TEAM);
        SimMerge.main(new String[] { "-l", copy(left).toString(), "-r", copy(right).toString(), "-merge",
                "-jmi", String.valueOf(MatlabEngineServer.getPort()) });
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof MergeWindow && !before.contains(w))
                    return (MergeWindow) w;
            Thread.sleep(100);
        }
        return null;
    }

    private static Path copy(String name) throws Exception {
        Path to = dir.resolve(name);
        if (!Files.exists(to))
            Files.copy(new File("src/test/resources/models", name).toPath(), to);
        return to;
    }

    private static Component find(Component c, Class<?> type) {
        if (type.isInstance(c))
            return c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                Component found = find(child, type);
                if (found != null)
                    return found;
            }
        return null;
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
        return sb.toString().replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(String name) throws Exception {
        Field f = MergeWindow.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(window);
    }

    /**
     * Runs the user's step on the event thread and returns what reaches MATLAB from then until the
     * program's next message, which is returned after it.
     */
    private static String[] step(Runnable r) throws Exception {
        long sent = Files.size(dir.resolve("commands.txt"));
        int read = messages.size();
        SwingUtilities.invokeLater(r);
        for (int i = 0; i < 200 && messages.size() == read; i++)
            Thread.sleep(100);
        byte[] all = Files.readAllBytes(dir.resolve("commands.txt"));
        String commands = new String(all, (int) sent, all.length - (int) sent, StandardCharsets.UTF_8);
        String message = messages.size() > read ? messages.get(read) : null;
        return new String[] { commands, message };
    }

    private static MergeNode2 node(MergeNode2 node, String name) {
        Element2 added = node.getElement().getContributor();
        if (node.getResult() != null && added instanceof BlockNode2 && name.equals(((BlockNode2) added).getName()))
            return node;
        for (MergeNode2 child : node.getChildren()) {
            MergeNode2 found = node(child, name);
            if (found != null)
                return found;
        }
        return null;
    }

    private static MergeNode2 node(String name) {
        return node(window.session.getResult().getRoot(), name);
    }

    /** No modal dialog stays open once the program's message is read. */
    private static void assertNoDialogLeft() throws Exception {
        for (int i = 0; i < 50 && Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && w instanceof JDialog); i++)
            Thread.sleep(100);
        for (Window w : Window.getWindows())
            assertTrue(!w.isShowing() || !(w instanceof JDialog), w.getClass() + ": " + text(w));
    }

    @Test
    @Order(2)
    void syncWithSimulinkAsksForTheSelectedBlockAndSaysNoneIsSelected() throws Exception {
        String[] r = step(() -> ((AbstractButton) field0("syncSimulinkButton")).doClick());
        assertTrue(r[0].contains("disp(gcb)"), r[0]);
        assertTrue(r[1].contains(LocalizedMessages.getMessage(MessageKey.msg_dlg_no_block_selected)), r[1]);
        assertNoDialogLeft();
    }

    @Test
    @Order(1)
    void viewDiffShowsTheElementInMatlab() throws Exception {
        MergeNode2 terminator = node("Terminator");
        String[] r = step(() -> window.displayElement(terminator, ModelTarget.Contributor));
        assertTrue(r[1].contains(LocalizedMessages.getMessage(MessageKey.msg_err_display_element)), r[1]);
        assertNoDialogLeft();
    }

    @Test
    @Order(4)
    void hierarchyMergeChecksTheOpenModelsAndEndsInTheMergeError() throws Exception {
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
        chosen = dir.resolve("exported").toFile();
        String[] r = step(() -> ((ExportHilitedModelsAction) field0("reclassifyAction")).actionPerformed(null));
        assertTrue(r[0].contains("disp(sd_is_model_open('" + dir.resolve("sample_left.mdl") + "'))"), r[0]);
        assertTrue(r[1].contains(LocalizedMessages.getMessage(MessageKey.msg_progressdlg_generic_error_unable_to_complete)), r[1]);
        assertTrue(window.isShowing());
        assertNoDialogLeft();
    }

    private static Object field0(String name) {
        try {
            return field(name);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
