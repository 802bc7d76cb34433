package com.garravik.product.simmerge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jaltalio.LicenseEdition;
import jaltalio.MatlabInstallations;
import jaltalio.MatlabVersion;
import jaltalio.MatlabVersionQueryJob;
import jaltalio.ToolInstallation;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Preferences > General > MATLAB "Auto-detect" with the MATLAB stand-in on the PATH: the
 * query job the button runs finds and connects to the installation, and the group's save writes it to
 * mi_x64.xml. A child JVM, as in MatlabCommandLineTest: PATH is set in its environment and os.arch
 * plays an x86-64 machine.
 */
class MatlabInstallationsTest {

    @TempDir
    Path dir;

    /** The child: the auto-detect job, then the installations saved as the preferences' Apply does. */
    public static class Detect {
        public static void main(String[] args) {
            TestLicenseChecker.install(LicenseEdition.PROFESSIONAL);
            MatlabVersionQueryJob job = new MatlabVersionQueryJob();
            // run() is called directly on this thread, and the printed isCompleted shows that it
            // finished.
            job.run();
            MatlabInstallations installs = MatlabInstallations.getInstance();
            installs.setInstallations(new ArrayList(job.snapshotListeners()));
            installs.save();
            // The parent matches this exact line in out.txt.
            System.out.println("completed=" + job.isCompleted() + " " + job.snapshotListeners());
            // System.exit ends the child even if non-daemon threads remain after main.
            System.exit(0);
        }
    }

    @Test
    void autoDetectFindsTheInstallationOnThePathAndSavesItsRelease() throws Exception {
        Path config = Files.createDirectories(dir.resolve("config"));
        Files.write(config.resolve("jaltalio.ini"), Arrays.asList("# test", "ini.version=20100703",
                "simmerge.acceptedEulaFile=SimDiff_EULA_2016-10-04.rtf", "matlab.connectionTypeOrder=local"));
        String install = new File("stubs/matlab/R2017b/bin/glnxa64").getCanonicalPath();
        // The process is built here rather than through ChildJvm, because the child needs PATH in
        // its environment.
        ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "-Djava.awt.headless=true", "-Dos.arch=amd64", "-Duser.home=" + dir, "-Djava.io.tmpdir=" + System.getProperty("java.io.tmpdir"),
                "-Dcom.jaltalio.installdir=" + new File("install").getAbsolutePath(),
                "-Dcom.jaltalio.configdir=" + config,
                "-Dstandin.toolbox=" + new File("stubs/matlab/toolbox").getAbsolutePath(),
                Detect.class.getName());
        // The install folder goes first, so it is found before any other MATLAB on the parent's
        // PATH.
        pb.environment().put("PATH", install + File.pathSeparator + System.getenv("PATH"));
        Process p = pb.directory(dir.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
        boolean ended = p.waitFor(180, TimeUnit.SECONDS);
        p.destroyForcibly();
        String out = new String(Files.readAllBytes(dir.resolve("out.txt")), StandardCharsets.UTF_8);
        // The child's console is the message, so a failure shows what it printed; exitValue is
        // reached only after it ended.
        assertTrue(ended, out);
        assertEquals(0, p.exitValue(), out);
        assertTrue(out.contains("completed=true [(R2017b), Simulink MatlabVersion[9.0], " + install + ", Available]"), out);
        // What the preferences read back from the saved file at the next start.
        MatlabInstallations saved = new MatlabInstallations(config.resolve("mi_x64.xml").toFile());
        saved.load();
        assertEquals(1, saved.getInstallations().size(), out);
        ToolInstallation found = (ToolInstallation) saved.getInstallations().get(0);
        assertEquals(new File(install), found.getInstallPath());
        assertEquals("(R2017b)", found.getMatlab().getRelease());
        // The version comes from the MATLAB entry (9.3), not the Simulink one (9.0).
        assertEquals(new MatlabVersion("9.3"), found.getMatlab().getVersion());
    }
}
