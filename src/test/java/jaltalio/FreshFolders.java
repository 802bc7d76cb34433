package jaltalio;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * Gives each test JVM, before any test runs, a new and empty home and config folder
 * (com.jaltalio.configdir) of its own under the home that the pom sets: no test sees what an earlier
 * test or run left there. Only in the test JVMs that the pom starts (their install folder set):
 * Surefire also looks for the tests in Maven's own JVM.
 */
public class FreshFolders implements LauncherSessionListener {

    @Override
    public void launcherSessionOpened(LauncherSession session) {
        // Maven's own JVM has no install folder set and keeps its folders unchanged.
        if (System.getProperty("com.jaltalio.installdir") == null)
            return;
        try {
            // The home set by the pom may not exist yet. createTempDirectory then gives each JVM a
            // unique "jvm" folder.
            Path home = Files.createTempDirectory(Files.createDirectories(Paths.get(System.getProperty("user.home"))), "jvm");
            System.setProperty("user.home", home.toString());
            System.setProperty("com.jaltalio.configdir", home.resolve(".jaltalio").toString());
        } catch (IOException e) {
            // This listener method cannot throw a checked exception.
            throw new UncheckedIOException(e);
        }
    }
}
