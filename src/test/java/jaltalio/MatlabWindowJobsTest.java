package jaltalio;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.module.matlab.eng.MatlabEngineServer;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.TestLicenseChecker;

@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class MatlabWindowJobsTest {

    @TempDir
    static Path dir;

    static MergeWindow window;

    static final List<String> dialogs = new ArrayList<>();

    @BeforeAll
    static void openWindow() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Path config = Files.createDirectories(dir.resolve("config"));
        Files.write(config.resolve("jaltalio.ini"), Arrays.asList("# test",
                "ini.version=20100703", "simmerge.acceptedEulaFile=SimDiff_EULA_2016-10-04.rtf"));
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
                SwingUtilities.invokeLater(() -> {
                    for (Window w : Window.getWindows())
                        if (w.isShowing() && w instanceof JDialog && ((JDialog) w).isModal()) {
                            String t = w.getClass().getSimpleName() + ": " + text(w);
                            System.out.println("DIALOG " + t);
                            dialogs.add(t);
                        }
                });
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        user.setDaemon(true);
        user.start();
        MatlabEngineServer.start();
        Path right = dir.resolve("sample_right.mdl");
        Files.copy(new File("src/test/resources/models/sample_right.mdl").toPath(), right);
        Path left = dir.resolve("sample_left.mdl");
        Files.copy(new File("src/test/resources/models/sample_left.mdl").toPath(), left);
        TestLicenseChecker.install(LicenseEdition.TEAM);
        SimMerge.main(new String[] { "-l", left.toString(), "-r", right.toString(), "-merge",
                "-jmi", String.valueOf(MatlabEngineServer.getPort()) });
        for (int i = 0; i < 300 && window == null; i++) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof MergeWindow)
                    window = (MergeWindow) w;
            Thread.sleep(100);
        }
        Thread.sleep(5000);
    }

    static String text(Component c) {
        StringBuilder sb = new StringBuilder();
        if (!c.isVisible())
            return "";
        if (c instanceof JTextComponent)
            sb.append(((JTextComponent) c).getText()).append(' ');
        if (c instanceof JLabel)
            sb.append(((JLabel) c).getText()).append(' ');
        if (c instanceof AbstractButton)
            sb.append('[').append(((AbstractButton) c).getText()).append("] ");
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                sb.append(text(child));
        return sb.toString().replaceAll("\\s+", " ");
    }

    @Test
    void probe() throws Exception {
        System.out.println("WINDOW " + window);
        System.out.println(new String(Files.readAllBytes(dir.resolve("commands.txt")), StandardCharsets.UTF_8));
    }
}
