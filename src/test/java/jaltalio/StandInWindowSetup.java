package jaltalio;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import com.garravik.module.matlab.eng.MatlabEngineServer;
import com.garravik.product.simmerge.SimMerge;

/**
 * Set-up shared by the window tests that reach the MATLAB stand-in: a fresh config dir (EULA on
 * record as accepted, the "local" connection type), the program's cached preferences forgotten, a
 * user thread that answers the dialogs, and the stand-in's engine server.
 */
final class StandInWindowSetup {

    private StandInWindowSetup() {
    }

    static void prepare(Path dir, Runnable answer) throws Exception {
        // an x86-64 machine, the only one for which the program knows MATLAB's folders
        System.setProperty("os.arch", "amd64");
        Path config = Files.createDirectories(dir.resolve("config"));
        Files.write(config.resolve("jaltalio.ini"), Arrays.asList("# test",
                "ini.version=20100703", "simmerge.acceptedEulaFile=SimDiff_EULA_2016-10-04.rtf", "matlab.connectionTypeOrder=local"));
        System.setProperty("com.jaltalio.installdir", new File("install").getAbsolutePath());
        System.setProperty("com.jaltalio.configdir", config.toString());
        System.setProperty("user.home", dir.toString());
        System.setProperty("standin.toolbox", "stubs/matlab/toolbox");
        System.setProperty("standin.log", dir.resolve("commands.txt").toString());
        SimMerge.configDir = null;
        for (Field f : new Field[] { SimDiffPreferences.class.getDeclaredField("instance"),
                SimMerge.class.getDeclaredField("appDataDir") }) {
            f.setAccessible(true);
            f.set(null, null);
        }
        Thread user = new Thread(() -> {
            while (true) {
                try {
                    SwingUtilities.invokeAndWait(answer);
                    Thread.sleep(300);
                } catch (Exception e) {
                    return;
                }
            }
        });
        user.setDaemon(true);
        user.start();
        // the stand-in's server, set up before the program routes the console into its log
        MatlabEngineServer.start();
    }
}
