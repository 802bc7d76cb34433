package jaltalio;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.module.licensing.olicense.OLicense;
import com.garravik.product.simmerge.SimMerge;

/**
 * The check as the program runs it at start, with the shipped install folder, no licence library
 * and an empty configuration: the licence setup dialog opens, and Cancel refuses the start.
 */
class LicenseSetupDialogTest {

    private static <T extends Component> T find(Container root, Class<T> type, String text) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static LicenseSetupDialog waitForSetupDialog() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof LicenseSetupDialog && w.isShowing()) {
                    return (LicenseSetupDialog) w;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    void withoutALicenceTheSetupDialogOpensAndCancelRefuses() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        File install = new File("install").getAbsoluteFile();
        System.setProperty("com.jaltalio.installdir", install.getPath());
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        OLicense.initialize(new File(install, "lib"));

        LicenseChecker checker = SimMerge.getLicense();
        FutureTask<Boolean> check = new FutureTask<>(() -> checker.checkVersion(20171013));
        new Thread(check).start();

        LicenseSetupDialog dialog = waitForSetupDialog();
        assertNotNull(dialog, "licence setup dialog");
        AbstractButton cancel = find(dialog.getContentPane(), AbstractButton.class,
                LocalizedMessages.getMessage(ComponentMessages.button_cancel));
        assertNotNull(cancel);
        SwingUtilities.invokeAndWait(cancel::doClick);

        assertFalse(check.get(20, TimeUnit.SECONDS));
        assertFalse(checker.isLicensed());
    }
}
