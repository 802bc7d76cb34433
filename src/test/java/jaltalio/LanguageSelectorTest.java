package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.product.simmerge.UserLaunch;

/**
 * The language choice, as a user starts it (in a child JVM, with fresh preferences): with the
 * language-selector property the program shows the language dialog before the EULA and the licence
 * check, stores the chosen language (the user picks German) in the preferences and returns.
 */
class LanguageSelectorTest {

    @TempDir
    Path dir;

    @Test
    void theChosenLanguageIsStoredWithoutALicence() throws Exception {
        // This test needs a real display.
        assumeFalse(GraphicsEnvironment.isHeadless());
        Path config = dir.resolve("config");
        // The child JVM gets the same classpath but its own home and config folder, so it starts
        // with no preferences.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "-Duser.home=" + dir, "-Djava.io.tmpdir=" + System.getProperty("java.io.tmpdir"),
                "-Dcom.jaltalio.installdir=" + new File("install").getAbsolutePath(),
                "-Dcom.jaltalio.configdir=" + config,
                "-Dcom.jaltalio.language.selector=true",
                UserLaunch.class.getName())
                .redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
        // If the child hangs, destroyForcibly ends it before the assertions run. The call does
        // nothing if the child has already exited.
        boolean ended = p.waitFor(120, TimeUnit.SECONDS);
        p.destroyForcibly();
        assertTrue(ended, "the selector mode returns after the dialog");
        assertEquals(0, p.exitValue());
        // The language is read from the file, so the test passes only if the program wrote its
        // preferences before returning.
        String ini = new String(Files.readAllBytes(config.resolve("jaltalio.ini")), StandardCharsets.UTF_8);
        assertTrue(ini.contains("locale.option=German"), ini);
        // The EULA step was never reached, so no EULA acceptance was stored.
        assertFalse(ini.contains("acceptedEulaFile"), ini);
    }
}
