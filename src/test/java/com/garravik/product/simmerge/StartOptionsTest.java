package com.garravik.product.simmerge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTextPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.gui.swing.dialogs.HtmlDialog;
import com.garravik.product.simmerge.gui.swing.dialogs.MessageDialog;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import jaltalio.LocalizedMessages;

/**
 * Start options behind the licence check: OL deactivation, the forced lower
 * edition and the diagnostics (-verbose, -silent, -stats, the log file and its saved copy). Each
 * run is SimMerge.main in a child JVM, because the program ends with System.exit.
 */
class StartOptionsTest {

    private static final File MODELS = new File("src/test/resources/models");

    @TempDir
    Path dir;

    /**
     * Runs main behind the licence check (the EULA on record as accepted); returns the exit status.
     * LicensedLaunch runs headless, User on the display.
     */
    private int run(boolean commandLine, Class<?> main, String... args) throws Exception {
        // A fresh config per test, with the EULA on record as accepted, so no test shows the EULA
        // dialog.
        Path config = Files.createDirectories(dir.resolve("config"));
        Files.write(config.resolve("jaltalio.ini"), Arrays.asList("# test",
                "ini.version=20100703", "simmerge.acceptedEulaFile=SimDiff_EULA_2016-10-04.rtf"));
        // Headless only for LicensedLaunch. The User needs a display, and saveLogTo tells it where
        // to save the log copy.
        List<String> options = new ArrayList<>(Arrays.asList("-Djava.awt.headless=" + (main == LicensedLaunch.class),
                "-DsaveLogTo=" + dir.resolve("saved.log")));
        if (commandLine)
            options.add("-Dcom.jaltalio.commandline");
        return ChildJvm.run(dir, options, main, args);
    }

    private String read(String file) throws Exception {
        return new String(Files.readAllBytes(dir.resolve(file)), StandardCharsets.UTF_8);
    }

    private static String model(String name) {
        return new File(MODELS, name).getAbsolutePath();
    }

    @Test
    void deactivationIsRefusedWithoutTheNativeLibrary() throws Exception {
        // The refused deactivation still ends with status 0; only the log records the refusal.
        assertEquals(0, run(false, LicensedLaunch.class, "-olDeactivate"));
        assertTrue(read(".jaltalio/jaltalio.log").contains(
                "Message: " + LocalizedMessages.getMessage(MessageKey.msg_ol_deactivation_request_unavailable)));
    }

    @Test
    void aForcedBasicEditionRefusesTheOptionsOfTheLicensedOne() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        assertEquals(1, run(false, User.class, "-basic", "-merge", "-l", model("sample_left.mdl"),
                "-r", model("sample_right.mdl")));
        String refused = LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_option_not_allowed_for_edition,
                "merge", ProductVariant.BASIC.getLabel());
        // The User prints the usage text, and the test expects that printed line in the log.
        assertTrue(read(".jaltalio/jaltalio.log").contains("usage shown: " + refused));
    }

    @Test
    void silentRunsKeepTheConsoleQuietAndVerboseRunsLogDebugLines() throws Exception {
        // Status 255, the low eight bits of -1.
        assertEquals(-1 & 0xFF, run(true, LicensedLaunch.class, "-silent", "-verbose",
                "-l", model("sample_left.mdl"), "-r", model("sample_right.mdl")));
        // With -silent the completion message never reaches the console output.
        assertFalse(read("out.txt").contains(LocalizedMessages.getMessage(ComponentMessages.msg_operation_complete)));
        assertTrue(read(".jaltalio/jaltalio.log").contains(" DEBUG "));
    }

    @Test
    void anErrorDialogSavesACopyOfTheLogWithTheMemoryStatistics() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        // a -jmi port that is no number is an unexpected error: its dialog offers the log copy
        assertEquals(1, run(false, User.class, "-stats", "100", "-jmi", "none"));
        String saved = read("saved.log");
        assertTrue(saved.contains("Memory used: "), saved);
        assertTrue(saved.contains("NumberFormatException"), saved);
    }

    /**
     * Plays the user in the child JVM: reads and closes the usage dialog, saves the log copy from
     * an error dialog to the file the property saveLogTo names and closes it; then runs the
     * licensed start unchanged.
     */
    public static class User {

        public static void main(String[] args) {
            // 0: the log copy is to be asked for, 1: the chooser is awaited, 2: the copy is saved
            int[] step = new int[1];
            // a dialog is handled once it was seen showing at the poll before, when its modal loop runs
            Set<Window> seen = new HashSet<>();
            UserLaunch.watch(() -> {
                for (Window w : Window.getWindows()) {
                    if (!w.isShowing() || seen.add(w))
                        continue;
                    // The chooser is looked for first because it may sit inside a window of any
                    // class.
                    JFileChooser chooser = find(w, JFileChooser.class, null);
                    if (w instanceof HtmlDialog) {
                        JTextPane pane = find(w, JTextPane.class, null);
                        try {
                            String text = pane.getDocument().getText(0, pane.getDocument().getLength());
                            System.out.println("usage shown: " + text.replaceAll("\\s+", " ").trim());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        w.dispose();
                    } else if (chooser != null) {
                        chooser.setSelectedFile(new File(System.getProperty("saveLogTo")));
                        chooser.approveSelection();
                        // After approving, the next MessageDialog is the error dialog to close.
                        step[0] = 2;
                    } else if (w instanceof MessageDialog && step[0] != 1) {
                        String text = step[0] == 2 ? LocalizedMessages.getMessage(ComponentMessages.btn_close)
                                : LocalizedMessages.getMessage(MessageKey.btn_save_logfile_copy);
                        // Step 0 clicks the log-copy button and moves on to 1; step 2 clicks close
                        // and moves on to 3.
                        step[0]++;
                        find(w, AbstractButton.class, text).doClick();
                    }
                }
            }, 300);
            // Runs in this JVM on the main thread, with the watcher already polling.
            LicensedLaunch.main(args);
        }

        /** The first component of the type, a button only when its text holds the given text. */
        private static <T> T find(Component c, Class<T> type, String text) {
            // A button matches when its text contains the given text, not only when it equals it.
            if (type.isInstance(c) && (text == null || ((AbstractButton) c).getText().contains(text)))
                return type.cast(c);
            if (c instanceof Container)
                for (Component child : ((Container) c).getComponents()) {
                    T found = find(child, type, text);
                    if (found != null)
                        return found;
                }
            return null;
        }
    }
}
