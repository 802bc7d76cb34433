package jaltalio;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.module.matlab.eng.MatlabEngineServer;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.TestLicenseChecker;
import com.garravik.product.simmerge.gui.swing.dialogs.MessageDialog;
import com.garravik.product.simmerge.gui.swing.dialogs.ProgressDialog;

/**
 * Set-up shared by the window tests that reach the MATLAB stand-in: a fresh config dir (EULA on
 * record as accepted, the "local" connection type), the program's cached preferences forgotten, a
 * user thread that answers the dialogs, and the stand-in's engine server. The user reads and closes
 * each message, answers each question with its first choice, closes a finished progress dialog
 * and picks {@link #chosen} in a file chooser.
 */
final class StandInWindowSetup {

    /** The file or folder the user picks in a chooser. */
    static File chosen;

    /** The messages the user has read (title: text), in order. */
    static final List<String> messages = new ArrayList<>();

    private StandInWindowSetup() {
    }

    /**
     * Must run before the program first reads its settings: the properties set here and the cached
     * fields cleared below decide which config dir it uses.
     */
    static void prepare(Path dir) throws Exception {
        // an x86-64 machine, the only one for which the program knows MATLAB's folders
        System.setProperty("os.arch", "amd64");
        Path config = Files.createDirectories(dir.resolve("config"));
        // Files.write replaces any ini left from an earlier run, so each call starts from exactly
        // these four lines.
        Files.write(config.resolve("jaltalio.ini"), Arrays.asList("# test",
                "ini.version=20100703", "simmerge.acceptedEulaFile=SimDiff_EULA_2016-10-04.rtf", "matlab.connectionTypeOrder=local"));
        System.setProperty("com.jaltalio.installdir", new File("install").getAbsolutePath());
        System.setProperty("com.jaltalio.configdir", config.toString());
        // Paths the program derives from the home folder then fall inside the test dir.
        System.setProperty("user.home", dir.toString());
        System.setProperty("standin.toolbox", "stubs/matlab/toolbox");
        System.setProperty("standin.log", dir.resolve("commands.txt").toString());
        // Cleared so the program works these out again from the properties just set rather than
        // keeping an earlier test's dir.
        SimMerge.configDir = null;
        // Both fields are static, so set is given a null target; setAccessible is needed because
        // they are not public.
        for (Field f : new Field[] { SimDiffPreferences.class.getDeclaredField("instance"),
                SimMerge.class.getDeclaredField("appDataDir") }) {
            f.setAccessible(true);
            f.set(null, null);
        }
        Thread user = new Thread(() -> {
            while (true) {
                try {
                    // Runs on the event dispatch thread, where Swing components may be read and
                    // changed; the pause gives new dialogs time to appear between looks.
                    SwingUtilities.invokeAndWait(StandInWindowSetup::answer);
                    Thread.sleep(300);
                } catch (InvocationTargetException e) {
                    // a window that closed while it was read: the user looks again
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    // Interrupting this thread is the only way the loop ends.
                    return;
                }
            }
        });
        // A daemon thread does not keep the JVM alive once the tests finish.
        user.setDaemon(true);
        user.start();
        // the stand-in's server, set up before the program routes the console into its log
        MatlabEngineServer.start();
    }

    /**
     * Starts the program (Team edition, behind the licence check) on copies of the sample models
     * in merge mode, connected to the stand-in by "-jmi", with more options if given, and returns
     * the window it opens. A model already in the folder is used as it is.
     */
    static MergeWindow launch(Path dir, String left, String right, String... more) throws Exception {
        // Windows open before the start are ignored, so a MergeWindow left by an earlier launch is
        // never returned.
        List<Window> before = Arrays.asList(Window.getWindows());
        TestLicenseChecker.install(LicenseEdition.TEAM);
        List<String> args = new ArrayList<>(Arrays.asList("-l", copy(dir, left).toString(), "-r", copy(dir, right).toString(),
                "-merge", "-jmi", String.valueOf(MatlabEngineServer.getPort())));
        args.addAll(Arrays.asList(more));
        SimMerge.main(args.toArray(new String[0]));
        // Polls for up to 300 × 100 ms, about 30 s; callers get null if no new MergeWindow shows
        // in that time.
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof MergeWindow && !before.contains(w))
                    return (MergeWindow) w;
            Thread.sleep(100);
        }
        return null;
    }

    static Path copy(Path dir, String name) throws Exception {
        Path to = dir.resolve(name);
        // An existing file is kept, so a test can put an edited model in place before launching;
        // the source path is relative to the working directory.
        if (!Files.exists(to))
            Files.copy(new File("src/test/resources/models", name).toPath(), to);
        return to;
    }

    /** The user's answer to each dialog that is showing. */
    private static void answer() {
        for (Window w : Window.getWindows()) {
            if (!w.isShowing() || !(w instanceof JDialog))
                continue;
            JOptionPane pane = (JOptionPane) find(w, JOptionPane.class);
            JFileChooser chooser = (JFileChooser) find(w, JFileChooser.class);
            // Checked first, so a MessageDialog is always read and disposed even when it holds an
            // option pane.
            if (w instanceof MessageDialog) {
                messages.add(((JDialog) w).getTitle() + ": " + text(w));
                w.dispose();
            } else if (pane != null) {
                messages.add(((JDialog) w).getTitle() + ": " + text(w));
                if (pane.getSelectionValues() != null)
                    pane.setInputValue(pane.getSelectionValues()[0]);
                // YES_OPTION equals OK_OPTION (0). An option pane's dialog closes when its value
                // is set.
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

    /** The first node, depth first from the given one, that the test accepts. */
    static MergeNode2 node(MergeNode2 node, Predicate<MergeNode2> test) {
        // Pre-order: a node is tested before its children, and null means nothing in the subtree
        // matched.
        if (test.test(node))
            return node;
        for (MergeNode2 child : node.getChildren()) {
            MergeNode2 found = node(child, test);
            if (found != null)
                return found;
        }
        return null;
    }

    static Component find(Component c, Class<?> type) {
        return find(c, type::isInstance);
    }

    /**
     * The first visible component, depth first from the given one (a menu's items included), that
     * the test accepts.
     */
    static Component find(Component c, Predicate<Component> test) {
        // An invisible component is never returned, but its children are still searched.
        if (c.isVisible() && test.test(c))
            return c;
        // A menu's items sit in its popup menu, not among the menu's own components.
        if (c instanceof JMenu)
            c = ((JMenu) c).getPopupMenu();
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                Component found = find(child, test);
                if (found != null)
                    return found;
            }
        return null;
    }

    static String text(Component c) {
        StringBuilder sb = new StringBuilder();
        if (c instanceof JTextComponent)
            sb.append(((JTextComponent) c).getText()).append(' ');
        if (c instanceof JLabel)
            sb.append(((JLabel) c).getText()).append(' ');
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                sb.append(text(child));
        // Tags become spaces and whitespace runs collapse, so "<html>Save<br>now</html> " gives "
        // Save now ".
        return sb.toString().replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
    }
}
