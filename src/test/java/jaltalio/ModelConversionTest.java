package jaltalio;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static jaltalio.StandInWindowSetup.messages;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * A merge of models saved by two Simulink versions, the right one older, in the window
 * opened by SimMerge.main with "-jmi" to the MATLAB stand-in (which plays R2017b, Simulink 9.0).
 * The user is asked for the MATLAB to work with, and the model of the other version is loaded
 * there to be saved in its format; the stand-in lacks Simulink, so the conversion ends in the
 * program's message.
 */
class ModelConversionTest {

    @TempDir
    static Path dir;

    @AfterAll
    static void disconnect() throws Exception {
        SwingUtilities.invokeAndWait(MatlabSession::disconnect);
    }

    @Test
    void modelOfAnotherVersionIsConvertedInTheChosenMatlab() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        StandInWindowSetup.prepare(dir);
        Path right = dir.resolve("sample_right.mdl");
        // Only the first Version entry of the right model changes, from 9.0 to 8.0, which makes
        // the two files' versions differ.
        Files.write(right, new String(Files.readAllBytes(new File("src/test/resources/models/sample_right.mdl").toPath()),
                StandardCharsets.UTF_8).replaceFirst("Version\\s+9\\.0", "Version 8.0").getBytes(StandardCharsets.UTF_8));
        StandInWindowSetup.launch(dir, "sample_left.mdl", "sample_right.mdl");
        // The expected text gives the left model's version first, then the right model's.
        String mismatch = LocalizedMessages.formatMessage2(MessageKey.msg_dlg_model_version_mismatch_no_base,
                new MatlabVersion("9.0"), new MatlabVersion("8.0"));
        String failed = LocalizedMessages.getMessage(MessageKey.msg_progressdlg_generic_error_unable_to_complete);
        // Waits up to 10 s for the failure message; the mismatch question has to be shown before
        // it.
        for (int i = 0; i < 100 && messages.stream().noneMatch(m -> m.contains(failed)); i++)
            Thread.sleep(100);
        String shown = String.join("\n", messages);
        assertTrue(shown.indexOf(mismatch) >= 0 && shown.indexOf(mismatch) < shown.indexOf(failed), shown);
        String sent = new String(Files.readAllBytes(dir.resolve("commands.txt")), StandardCharsets.UTF_8);
        // Only the right model, saved by the other version, is loaded for conversion; the left one
        // already matches 9.0.
        assertTrue(sent.contains("load_system('" + right + "')"), sent);
        assertFalse(sent.contains("load_system('" + dir.resolve("sample_left.mdl") + "')"), sent);
    }
}
