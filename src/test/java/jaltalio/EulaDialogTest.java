/*
 * Shows the licence agreement dialog twice against the install directory: with the shipped
 * agreement, where clicking accept yields ACCEPT, and with a file that does not exist, where
 * accept is disabled and cancel yields DECLINE. showDialog blocks until it is answered, so it runs
 * on its own thread inside a FutureTask while the test waits for the dialog to appear and clicks
 * its buttons on the event thread.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * The licence agreement shown at start: the shipped agreement can be accepted; without
 * the file it cannot, and closing the dialog declines.
 */
class EulaDialogTest {

    /**
     * Depth-first search for a button whose text equals the given text exactly; it returns null
     * when none matches, which turns into a NullPointerException at the later isEnabled or doClick
     * call.
     */
    private static AbstractButton find(Container root, String text) {
        for (Component c : root.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
            if (c instanceof Container) {
                AbstractButton found = find((Container) c, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Polls at most 200 times 50 ms, about 10 seconds, for the dialog to show; if it never does,
     * the task is still returned and the button search that follows finds nothing.
     */
    private static FutureTask<EulaResult> show(EulaDialog dialog) throws InterruptedException {
        FutureTask<EulaResult> answer = new FutureTask<>(dialog::showDialog);
        new Thread(answer).start();
        for (int i = 0; i < 200 && !dialog.isShowing(); i++) {
            Thread.sleep(50);
        }
        return answer;
    }

    @Test
    void theShippedAgreementCanBeAcceptedAndAMissingOneOnlyDeclined() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        File install = new File("install").getAbsoluteFile();
        System.setProperty("com.jaltalio.installdir", install.getPath());
        String acceptText = LocalizedMessages.getMessage(MessageKey.btn_accept_eula);

        EulaDialog shipped = new EulaDialog(null, new File(install, "docs/SimDiff_EULA_2016-10-04.rtf"));
        FutureTask<EulaResult> answer = show(shipped);
        AbstractButton accept = find(shipped.getContentPane(), acceptText);
        assertNotNull(accept);
        // The click runs on the event thread; the 20 second bound on the answer keeps the test
        // from hanging if the click does not end the dialog.
        SwingUtilities.invokeAndWait(accept::doClick);
        assertEquals(EulaResult.ACCEPT, answer.get(20, TimeUnit.SECONDS));

        EulaDialog missing = new EulaDialog(null, new File(install, "docs/no_such_eula.rtf"));
        answer = show(missing);
        assertFalse(find(missing.getContentPane(), acceptText).isEnabled());
        AbstractButton decline = find(missing.getContentPane(), LocalizedMessages.getMessage(ComponentMessages.cancel));
        SwingUtilities.invokeAndWait(decline::doClick);
        assertEquals(EulaResult.DECLINE, answer.get(20, TimeUnit.SECONDS));
    }
}
