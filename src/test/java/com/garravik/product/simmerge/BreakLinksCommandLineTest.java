package com.garravik.product.simmerge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 13 on the command line: "-breakLinks" makes the comparison break the library links in MATLAB
 * first, here the MATLAB stand-in installation of the list (as MatlabCommandLineTest reaches it).
 * Without Simulink there the job fails, and the run ends in the program's error and exit code 30008.
 * The run is a child JVM, since the program ends with System.exit.
 */
class BreakLinksCommandLineTest {

    @TempDir
    Path dir;

    @Test
    void breakingLinksSendsItsCommandsAndEndsInTheProgramsError() throws Exception {
        Path config = Files.createDirectories(dir.resolve("config"));
        Files.write(config.resolve("jaltalio.ini"), Arrays.asList("# test", "ini.version=20100703",
                "simmerge.acceptedEulaFile=SimDiff_EULA_2016-10-04.rtf", "matlab.connectionTypeOrder=local"));
        String install = new File("stubs/matlab/R2017b/bin/glnxa64").getCanonicalPath();
        Files.write(config.resolve("mi_x64.xml"), Arrays.asList(
                "<matlabinstallations version=\"20090204\"><matlabinstalldata isAvailable=\"true\" path=\"" + install + "\">",
                "<version date=\"24-Jul-2017\" name=\"MATLAB\" number=\"9.3\" release=\"(R2017b)\"/>",
                "<version date=\"24-Jul-2017\" name=\"Simulink\" number=\"9.0\" release=\"(R2017b)\"/>",
                "</matlabinstalldata></matlabinstallations>"));
        String models = new File("src/test/resources/models").getAbsolutePath();
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "-Djava.awt.headless=true", "-Dos.arch=amd64",
                "-Duser.home=" + dir, "-Dcom.jaltalio.installdir=" + new File("install").getAbsolutePath(),
                "-Dcom.jaltalio.configdir=" + config, "-Dcom.jaltalio.commandline",
                "-Dstandin.toolbox=" + new File("stubs/matlab/toolbox").getAbsolutePath(),
                "-Dstandin.log=" + dir.resolve("commands.txt"), LicensedLaunch.class.getName(),
                "-l", models + "/sample_left.mdl", "-r", models + "/sample_right.mdl", "-breakLinks")
                .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
        boolean ended = p.waitFor(180, TimeUnit.SECONDS);
        p.destroyForcibly();
        assertTrue(ended, "the run did not end");
        String out = new String(Files.readAllBytes(dir.resolve("out.txt")), StandardCharsets.UTF_8);
        String commands = new String(Files.readAllBytes(dir.resolve("commands.txt")), StandardCharsets.UTF_8);
        // the model's folder is handed to MATLAB before the links are broken; the stand-in lacks the script
        assertTrue(commands.contains("sd_save_model_dir('" + models + "')"), commands);
        assertTrue(out.contains("The comparison setup could not be run"), out);
        assertEquals(30008 & 0xFF, p.exitValue(), out);
    }
}
