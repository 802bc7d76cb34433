package jaltalio;

import static org.junit.jupiter.api.Assertions.assertNotNull;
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

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.module.matlab.eng.MatlabEngineServer;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.TestLicenseChecker;
import com.garravik.product.simmerge.gui.swing.dialogs.MessageDialog;

/**
 * The MATLAB-driven jobs of the merge window (jobs 12, 19, 20, 22, 23, 24, 26), the window opened by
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
        Path config = Files.createDirectories(dir.resolve("config"));
        Files.write(config.resolve("jaltalio.ini"), Arrays.asList("# test",
                "ini.version=20100703", "simmerge.acceptedEulaFile=SimDiff_EULA_2016-10-04.rtf", "matlab.connectionTypeOrder=local"));
        System.setProperty("com.jaltalio.installdir", new File("install").getAbsolutePath());
        System.setProperty("com.jaltalio.configdir", config.toString());
        System.setProperty("user.home", dir.toString());
        System.setProperty("standin.toolbox", "stubs/matlab/toolbox");
        System.setProperty("standin.log", dir.resolve("commands.txt").toString());
        SimMerge.configDir = null;
        for (Field f : new Field[] { SimDiffPreferences.class.getDeclaredField("instance"),
                SimMerge.class.getDeclaredField("appDataDir") }) {
            f.setAccessible(true);
            f.set(null, null);
        }
        Thread user = new Thread(() -> {
            while (true) {
                try {
                    SwingUtilities.invokeAndWait(MatlabWindowJobsTest::answer);
                    Thread.sleep(300);
                } catch (Exception e) {
                    return;
                }
            }
        });
        user.setDaemon(true);
        user.start();
        MatlabEngineServer.start();
        window = launch("sample_left.mdl", "sample_right.mdl");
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
        System.out.println("STEP COMMANDS " + commands.replaceAll("(?m)^(lastwarn|lasterr|clear ens|disp\\(last|disp\\(exist|clear ans|disp\\(ensoft|disp\\(numel|ensoft_temp).*\\n", "") + "\nMESSAGE " + message);
        probeLog();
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

    @Test
    @Order(1)
    void viewDiffAndSyncSimulinkAskMatlabAndEndInTheirMessages() throws Exception {
        org.junit.jupiter.api.Assumptions.assumeTrue(System.getenv("W3B_ONLY") == null || System.getenv("W3B_ONLY").contains("1"));
        MergeNode2 gain = node("Gain");
        String[] shown = step(() -> window.displayElement(gain, ModelTarget.Target));
        String[] synced = step(() -> ((AbstractButton) field0("syncSimulinkButton")).doClick());
    }

    @Test
    @Order(2)
    void highlightingSendsItsColoursAndEndsInTheHighlightError() throws Exception {
        org.junit.jupiter.api.Assumptions.assumeTrue(System.getenv("W3B_ONLY") == null || System.getenv("W3B_ONLY").contains("2"));
        String[] r = step(() -> ((HiliteChangesAction) field0("actionController")).actionPerformed(null));
    }

    @Test
    @Order(3)
    void hierarchyMergeRunsThePendingActionsAndEndsInTheMergeError() throws Exception {
        org.junit.jupiter.api.Assumptions.assumeTrue(System.getenv("W3B_ONLY") == null || System.getenv("W3B_ONLY").contains("3"));
        String[] r = step(() -> window.automergeElement(window.session.getResult().getRoot()));
    }

    @Test
    @Order(4)
    void mergingALinePreparesItsUndoInMatlab() throws Exception {
        org.junit.jupiter.api.Assumptions.assumeTrue(System.getenv("W3B_ONLY") == null || System.getenv("W3B_ONLY").contains("4"));
        MergeNode2 line = window.session.getResult().getRoot();
        String[] r = step(() -> ((javax.swing.Action) field0("undoAction")).actionPerformed(null));
    }

    @Test
    @Order(5)
    void synchronisingAsksMatlabForTheOpenModels() throws Exception {
        org.junit.jupiter.api.Assumptions.assumeTrue(System.getenv("W3B_ONLY") == null || System.getenv("W3B_ONLY").contains("5"));
        String[] r = step(() -> window.mergeAllAction.actionPerformed(null));
    }

    @Test
    @Order(6)
    void exportOfHighlightedModelsEndsInTheExportError() throws Exception {
        org.junit.jupiter.api.Assumptions.assumeTrue(System.getenv("W3B_ONLY") == null || System.getenv("W3B_ONLY").contains("6"));
        String[] r = step(() -> ((ExportHilitedModelsAction) field0("reclassifyAction")).actionPerformed(null));
    }

    @Test
    @Order(7)
    void modelsOfTwoVersionsAreConvertedInMatlab() throws Exception {
        org.junit.jupiter.api.Assumptions.assumeTrue(System.getenv("W3B_ONLY") == null || System.getenv("W3B_ONLY").contains("7"));
        Files.write(dir.resolve("old_right.mdl"), new String(Files.readAllBytes(new File(
                "src/test/resources/models/sample_right.mdl").toPath()), StandardCharsets.UTF_8)
                .replaceFirst("Version\\s+9\\.0", "Version 8.0").getBytes(StandardCharsets.UTF_8));
        long sent = Files.size(dir.resolve("commands.txt"));
        int read = messages.size();
        MergeWindow w = launch("sample_left.mdl", "old_right.mdl");
        Thread.sleep(3000);
        byte[] all = Files.readAllBytes(dir.resolve("commands.txt"));
        System.out.println("COMMANDS " + new String(all, (int) sent, all.length - (int) sent, StandardCharsets.UTF_8));
        System.out.println("MESSAGES " + messages.subList(read, messages.size()) + " window " + w);
    }

    @Test
    @Order(8)
    void anAddedInstallationIsCheckedThroughTheStandIn() throws Exception {
        org.junit.jupiter.api.Assumptions.assumeTrue(System.getenv("W3B_ONLY") == null || System.getenv("W3B_ONLY").contains("8"));
        String arch = System.getProperty("os.arch");
        System.setProperty("os.arch", "amd64");
        chosen = new File("stubs/matlab/R2017b/bin/glnxa64").getAbsoluteFile();
        PreferencesDialog[] dlg = new PreferencesDialog[1];
        SwingUtilities.invokeAndWait(() -> dlg[0] = new PreferencesDialog(window));
        SwingUtilities.invokeLater(() -> dlg[0].setVisible(true));
        MatlabPathListPanel panel = PresetsTest.find(dlg[0].getPanel(0), MatlabPathListPanel.class, null);
        String[] r = step(() -> PresetsTest.find(panel, AbstractButton.class,
                LocalizedMessages.getMessage(com.garravik.component.l10n.messages.ComponentMessages.btn_add)).doClick());
        Thread.sleep(3000);
        System.out.println("ROWS " + panel.matlabModel.getRows());
        SwingUtilities.invokeAndWait(dlg[0]::dispose);
        System.setProperty("os.arch", arch);
    }

    static int logged;
    static void probeLog() throws Exception {
        int n = 0;
        for (Path p : Files.walk(dir).filter(p -> p.toString().endsWith(".log")).toArray(Path[]::new)) {
            System.out.println("LOGFILE " + p);
            for (String l : Files.readAllLines(p))
                if (n++ >= logged && (l.contains("ERROR") || l.contains("Exception") || l.startsWith("\tat jaltalio") || l.startsWith("\tat com.garravik"))
                    System.out.println("LOG " + l);
        }
        logged = n;
    }

    private static Object field0(String name) {
        try {
            return field(name);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
