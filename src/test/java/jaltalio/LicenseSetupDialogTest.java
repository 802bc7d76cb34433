/*
 * Starts a child JVM whose main class, User, plays the user on a background thread while
 * SimMerge.main runs on the main thread. User finds windows by polling, drives them through the
 * event thread, and prints one line for each refusal; the parent collects that output in a file.
 * After the child ends, the parent checks the exit code and parses those lines: the key panel's
 * status with OK disabled, and the text of the network refusal compared with the server error
 * message.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.module.licensing.olicense.OLicense;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * The licence check as a user meets it when the program is started as the README says (the
 * shipped install folder, an empty configuration, a display): the setup dialog opens, a key that
 * does not validate and a network licence at this machine are refused with their messages, and
 * Cancel ends main with -1. SimMerge.main runs in a child JVM, because it ends with System.exit.
 */
class LicenseSetupDialogTest {

    @TempDir
    Path dir;

    @Test
    void withoutALicenceTheStartRefusesKeyAndNetworkAndCancelEndsIt() throws Exception {
        // The dialogs need a display; on a headless machine the test is skipped rather than
        // failed.
        assumeFalse(GraphicsEnvironment.isHeadless());
        List<String> cmd = Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "-Duser.home=" + dir, "-Djava.io.tmpdir=" + System.getProperty("java.io.tmpdir"),
                "-Dcom.jaltalio.installdir=" + new File("install").getAbsolutePath(),
                "-Dcom.jaltalio.configdir=" + Files.createDirectories(dir.resolve("config")),
                User.class.getName());
        Path out = dir.resolve("out.txt");
        // Standard error is merged into the file, so stack traces from the child appear in the
        // failure messages.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out.toFile()).start();
        boolean ended = p.waitFor(180, TimeUnit.SECONDS);
        // Ends a child that has not exited within the wait, so no dialogs stay open; the assert
        // below then fails on ended.
        p.destroyForcibly();
        String output = new String(Files.readAllBytes(out), StandardCharsets.UTF_8);
        assertTrue(ended, output);

        // The exit status is expected as its low byte, 255 for -1, the way Unix-like systems
        // report it.
        assertEquals(-1 & 0xFF, p.exitValue(), output);
        assertTrue(output.contains("key refused, OK enabled false: " + LocalizedMessages.getMessage(MessageKey.enter_key_str) + "\n"), output);
        // (?s) lets . cross line ends, so the whole output is replaced by the text after "network
        // refused: " up to the end of that line.
        String network = output.replaceAll("(?s).*network refused: ([^\n]*)\n.*", "$1");
        String[] shownAndServer = network.split(" \\| ");
        assertEquals(2, shownAndServer.length, output);
        // The message shown in the dialog must equal the server's error message.
        assertEquals(shownAndServer[1], shownAndServer[0]);
    }

    /** Plays the user in the child JVM while SimMerge.main runs unchanged; prints what it sees. */
    public static class User {

        public static void main(String[] args) {
            // Runs outside the event thread, since it has to wait for windows that the event
            // thread shows.
            Thread user = new Thread(() -> {
                try {
                    play();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exits with 2, not -1, so the parent's exit-code check fails when the playing
                    // goes wrong.
                    System.exit(2);
                }
            });
            // A daemon thread does not keep the JVM alive once main is done.
            user.setDaemon(true);
            user.start();
            SimMerge.main(args);
        }

        private static void play() throws Exception {
            press(await(EulaDialog.class), MessageKey.btn_accept_eula);
            Window setup = await(LicenseSetupDialog.class);

            press(setup, MessageKey.button_add_license_key);
            Window enterKey = await(LicenseKeyPanel.class);
            LicenseKeyPanel keyPanel = all(enterKey, LicenseKeyPanel.class).get(0);
            // four base-36 words that read as a version 4 key whose checksum fails
            onEdt(() -> all(keyPanel, JTextField.class).get(0).setText("35tm-4abq-6fmi-8kpy"));
            // A one-element array lets the lambda on the event thread hand its result back to this
            // thread.
            boolean[] okEnabled = new boolean[1];
            onEdt(() -> okEnabled[0] = button(enterKey, LocalizedMessages.getMessage(ComponentMessages.button_ok)).isEnabled());
            // Read after the text is set; the parent expects the enter-key message here, with OK
            // disabled.
            System.out.println("key refused, OK enabled " + okEnabled[0] + ": " + keyPanel.getStatus().getMessage());
            press(enterKey, ComponentMessages.button_cancel);

            press(setup, MessageKey.configtype_network);
            // All edits happen in one event on the event thread; the fields and combo boxes are
            // picked by their depth-first order in the panel.
            onEdt(() -> {
                NetworkLicensePanel network = all(setup, NetworkLicensePanel.class).get(0);
                List<JTextField> fields = all(network, JTextField.class);
                fields.get(0).setText("localhost");
                fields.get(1).setText("27000");
                all(network, JComboBox.class).get(0).setSelectedItem(NetworkSubtype.WGF_NODE_LOCKED);
                all(network, JComboBox.class).get(1).setSelectedIndex(0);
            });
            press(setup, ComponentMessages.button_ok);
            // The refusal window is found by the option pane it holds.
            Window refusal = await(JOptionPane.class);
            Object shown = all(refusal, JOptionPane.class).get(0).getMessage();
            // The server error is built from OLicense's last error in this same JVM, so the parent
            // can compare it with what the dialog showed.
            System.out.println("network refused: " + shown + " | "
                    + new LicenseServerError(OLicense.getInstance().getLastError()).getMessage());
            // This button leads back to the setup dialog, which is awaited again before Cancel.
            press(refusal, MessageKey.license_setup);

            // Cancelling the setup dialog is what makes main end with -1.
            press(await(LicenseSetupDialog.class), ComponentMessages.button_cancel);
        }

        private static void onEdt(Runnable r) throws Exception {
            // invokeAndWait runs r on the event thread and blocks until it finishes, so every read
            // and write of a component stays on that thread.
            SwingUtilities.invokeAndWait(r);
        }

        /** The showing window that is or holds a component of the given type. */
        private static Window await(Class<?> type) throws Exception {
            // Up to 600 tries, 100 ms apart, about a minute in all, before giving up.
            for (int i = 0; i < 600; i++) {
                Window[] found = new Window[1];
                onEdt(() -> {
                    // When several windows qualify, the last one in Window.getWindows() wins.
                    for (Window w : Window.getWindows())
                        if (w.isShowing() && (type.isInstance(w) || !all(w, type).isEmpty()))
                            found[0] = w;
                });
                if (found[0] != null)
                    return found[0];
                Thread.sleep(100);
            }
            throw new IllegalStateException("no window with " + type.getSimpleName());
        }

        private static <T> List<T> all(Container root, Class<T> type) {
            List<T> found = new ArrayList<>();
            for (Component c : root.getComponents()) {
                // Only showing components count, so hidden panels and closed windows are skipped.
                if (type.isInstance(c) && c.isShowing())
                    found.add(type.cast(c));
                // Recursion also continues into matched components, so nested instances are found
                // too, depth first in component order.
                if (c instanceof Container)
                    found.addAll(all((Container) c, type));
            }
            return found;
        }

        private static AbstractButton button(Container root, String text) {
            for (AbstractButton b : all(root, AbstractButton.class))
                if (text.equals(b.getText()))
                    return b;
            // Throwing here ends play with exit code 2 instead of silently clicking nothing.
            throw new IllegalStateException("no button " + text);
        }

        /** Presses the button and waits until the events it started are handled. */
        private static void press(Window w, Enum<?> text) throws Exception {
            // invokeLater, not invokeAndWait, because a click that opens a modal dialog keeps its
            // event running until that dialog closes and would block this thread; the fixed 500 ms
            // sleep does the waiting instead.
            SwingUtilities.invokeLater(() -> button(w, LocalizedMessages.getMessage(text)).doClick());
            Thread.sleep(500);
        }
    }
}
