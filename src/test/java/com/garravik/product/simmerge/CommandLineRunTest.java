package com.garravik.product.simmerge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import jaltalio.LocalizedMessages;

/**
 * Command-line runs of SimMerge (the comparison and its reports; -version and -h),
 * each in a child JVM, because the program ends with System.exit. POSIX keeps the low 8 bits of an
 * exit status.
 */
class CommandLineRunTest {

    private static final File MODELS = new File("src/test/resources/models");

    @TempDir
    Path dir;

    /** Starts the given main class in a child JVM in command-line mode; returns the exit status. */
    private int run(Class<?> main, boolean headless, String... args) throws Exception {
        return ChildJvm.run(dir, Arrays.asList("-Djava.awt.headless=" + headless, "-Dcom.jaltalio.commandline"), main, args);
    }

    private String output() throws IOException {
        return read(dir.resolve("out.txt"));
    }

    private static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    /** The run behind the licence check: the EULA is on record as accepted, the licence is set. */
    private int runLicensed(String... args) throws Exception {
        Path config = Files.createDirectories(dir.resolve("config"));
        Files.write(config.resolve("jaltalio.ini"), Arrays.asList("# test",
                "ini.version=20100703", "simmerge.acceptedEulaFile=SimDiff_EULA_2016-10-04.rtf"));
        return run(LicensedLaunch.class, true, args);
    }

    private static String model(String name) {
        return new File(MODELS, name).getAbsolutePath();
    }

    private static void assertExit(int expected, int actual) {
        // The expected value is masked the way POSIX keeps it: -1 becomes 255, and 30002 becomes
        // 50.
        assertEquals(expected & 0xFF, actual);
    }

    @Test
    void rejectedArgumentsEndWithTheUsageError() throws Exception {
        // -merge is a window option: the command-line parser rejects it before the EULA.
        assertExit(1, run(SimMerge.class, true, "-merge", "-l", model("sample_left.mdl")));
        // This passes only when the child prints its messages in English.
        String invalid = new LocalizedMessages(Locale.ENGLISH).lookupMessage(MessageKey.simmerge_usage_invalid_option);
        assertTrue(output().contains(invalid + " 'merge'"), output());
    }

    @Test
    void validArgumentsEndAtTheLicenceRefusal() throws Exception {
        // Needs a display: the user accepts the EULA and cancels the licence setup.
        assumeFalse(GraphicsEnvironment.isHeadless());
        assertExit(-1, run(UserLaunch.class, false,
                "-l", model("sample_left.mdl"), "-r", model("sample_right.mdl")));
    }

    /** Three-way runs: see exportsWriteTheirReports. */
    @Test
    void comparisonExitCodes() throws Exception {
        // The same model on both sides ends with 0, and differences end with -1 (255).
        assertExit(0, runLicensed("-l", model("sample_left.mdl"), "-r", model("sample_left.mdl")));
        assertExit(-1, runLicensed("-l", model("sample_left.mdl"), "-r", model("sample_right.mdl")));
    }

    @Test
    void informationalOptionsBehindTheLicenceCheck() throws Exception {
        assertExit(0, runLicensed("-version"));
        // (?s) lets . span lines, so four dot-separated numbers anywhere in the console match.
        assertTrue(output().matches("(?s).*\\d+\\.\\d+\\.\\d+\\.\\d+.*"), output());
        // -h ends with the usage status 1, yet prints the full option list.
        assertExit(1, runLicensed("-h"));
        assertTrue(output().contains("-exportHilitedModels"), output());
    }

    @Test
    void argumentErrorsBehindTheLicenceCheck() throws Exception {
        // Without -r the run ends with 30002, masked to 50.
        assertExit(30002, runLicensed("-l", model("sample_left.mdl")));
        // A missing model ends with 40001, masked to 65.
        assertExit(40001, runLicensed("-l", model("missing.mdl"), "-r", model("sample_right.mdl")));
        // The M-file name begins with a digit, which the run refuses: 30007, masked to 55.
        assertExit(30007, runLicensed("-l", model("sample_left.mdl"), "-r", model("sample_right.mdl"),
                "-exportMfile", dir.resolve("1-bad.m").toString()));
    }

    @Test
    void exportsWriteTheirReports() throws Exception {
        Path html = dir.resolve("report.html");
        Path mfile = dir.resolve("changes.m");
        assertExit(-1, runLicensed("-l", model("sample_left.mdl"), "-r", model("sample_right.mdl"),
                "-htmlScreenshots", "off", "-export", html.toString(), "-exportMfile", mfile.toString()));
        assertTrue(read(html).toLowerCase().contains("<html"), "HTML report");
        assertTrue(read(mfile).contains("ChangeReport"), "M-file report");

        Path xml = dir.resolve("report.xml");
        // With -b the run is three-way, and differences still end with -1.
        assertExit(-1, runLicensed("-l", model("sample_left.mdl"), "-r", model("sample_right.mdl"),
                "-b", model("sample_base.mdl"), "-export", xml.toString()));
        assertTrue(read(xml).contains("<?xml"), "XML report");
    }
}
