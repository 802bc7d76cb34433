package com.garravik.product.simmerge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The MATLAB-driven command-line jobs (-cmpWorkspace on, -exportHilitedModels, -breakLinks) with the MATLAB
 * stand-in, reached as the README says: its installation in the list, the "local" connection type.
 * Each run is a child JVM (the program ends with System.exit); os.arch plays an x86-64 machine, the
 * only one for which the program knows MATLAB's folders.
 */
class MatlabCommandLineTest {

    @TempDir
    Path dir;

    /** The stand-in's path: its toolbox, and for some tests the test-only MATLAB functions. */
    private String toolbox = new File("stubs/matlab/toolbox").getAbsolutePath();

    private int run(String... args) throws Exception {
        Path config = Files.createDirectories(dir.resolve("config"));
        Files.write(config.resolve("jaltalio.ini"), Arrays.asList("# test", "ini.version=20100703",
                "simmerge.acceptedEulaFile=SimDiff_EULA_2016-10-04.rtf", "matlab.connectionTypeOrder=local"));
        String install = new File("stubs/matlab/R2017b/bin/glnxa64").getCanonicalPath();
        // The file name matches the x86-64 machine that -Dos.arch=amd64 plays below.
        Files.write(config.resolve("mi_x64.xml"), Arrays.asList(
                "<matlabinstallations version=\"20090204\"><matlabinstalldata isAvailable=\"true\" path=\"" + install + "\">",
                "<version date=\"24-Jul-2017\" name=\"MATLAB\" number=\"9.3\" release=\"(R2017b)\"/>",
                "<version date=\"24-Jul-2017\" name=\"Simulink\" number=\"9.0\" release=\"(R2017b)\"/>",
                "</matlabinstalldata></matlabinstallations>"));
        // The two models come first, then the test's own options.
        List<String> all = new ArrayList<>(Arrays.asList("-l", model("sample_left.mdl"), "-r", model("sample_right.mdl")));
        all.addAll(Arrays.asList(args));
        // Commands sent to MATLAB are logged to commands.txt, which the tests read back.
        return ChildJvm.run(dir, Arrays.asList("-Djava.awt.headless=true", "-Dos.arch=amd64", "-Dcom.jaltalio.commandline",
                "-Dstandin.toolbox=" + toolbox,
                "-Dstandin.log=" + dir.resolve("commands.txt")), LicensedLaunch.class, all.toArray(new String[0]));
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
    }

    private static String model(String name) {
        return new File("src/test/resources/models", name).getAbsolutePath();
    }

    @Test
    void workspaceDiffSendsItsCommandsAndReportsTheMatlabError() throws Exception {
        // The comparison itself goes on: differences found.
        assertEquals(-1 & 0xFF, run("-cmpWorkspace", "on"), read("out.txt"));
        assertTrue(read("commands.txt").contains("sd_save_model_dir('" + model("sample_left.mdl") + "')"),
                read("commands.txt"));
        assertTrue(read("out.txt").contains("The workspaces could not be read from MATLAB."), read("out.txt"));
    }

    @Test
    void workspaceDiffPutsTheChangedAddedAndDeletedVariablesInTheReport() throws Exception {
        // test-only sd_* functions; each side's variables come from its setup commands
        toolbox += File.pathSeparator + new File("src/test/resources/matlab").getAbsolutePath();
        // a goes from 1 to 5, b is only left, d only right, and c is equal: 3 diffs, that is 1
        // added, 1 deleted and 1 changed.
        assertEquals(-1 & 0xFF, run("-cmpWorkspace", "on", "-wsSetupCommandsLeft", "a = 1; b = 2; c = 3;",
                "-wsSetupCommandsRight", "a = 5; c = 3; d = 4;", "-export", dir.resolve("report.xml").toString()),
                read("out.txt"));
        String report = read("report.xml");
        assertTrue(report.contains("<BaseWorkspaceVariables><Diffs>3</Diffs><Added>1</Added><Deleted>1</Deleted>"
                + "<Changed>1</Changed>"), report);
        // If either marker is missing, indexOf gives -1 and substring throws, so the test fails
        // here.
        String section = report.substring(report.indexOf("<baseMATLABWorkspace>"), report.indexOf("</baseMATLABWorkspace>"));
        assertTrue(section.contains("<VC><V>a</V><LV><value>1</value></LV><RV><value>5</value><status>Changed</status>"), section);
        assertTrue(section.contains("<VC><V>b</V><LV><value>2</value></LV><RV><status>Deleted</status>"), section);
        // d has no LV element, since only the right side sets it.
        assertTrue(section.contains("<VC><V>d</V><RV><value>4</value><status>Added</status>"), section);
    }

    @Test
    void highlightedModelExportEndsInItsErrorAndExitCode() throws Exception {
        // 30013 masked to the low 8 bits is 61.
        assertEquals(30013 & 0xFF, run("-exportHilitedModels", dir.resolve("hilited").toString()), read("out.txt"));
        assertTrue(read("commands.txt").contains("sd_is_model_open('" + model("sample_left.mdl") + "')"),
                read("commands.txt"));
        assertTrue(read("out.txt").contains("The highlighted models could not be exported"), read("out.txt"));
    }

    @Test
    void breakingLinksSendsItsCommandsAndEndsInTheProgramsError() throws Exception {
        int exit = run("-breakLinks");
        // the model's folder is handed to MATLAB before the links are broken; the stand-in lacks the script
        assertTrue(read("commands.txt").contains("sd_save_model_dir('" + new File("src/test/resources/models").getAbsolutePath() + "')"),
                read("commands.txt"));
        assertTrue(read("out.txt").contains("The comparison setup could not be run"), read("out.txt"));
        // 30008 masked is 56; the commands are checked first, so their log is shown on failure.
        assertEquals(30008 & 0xFF, exit, read("out.txt"));
    }
}
