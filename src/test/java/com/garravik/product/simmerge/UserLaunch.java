package com.garravik.product.simmerge;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.gui.swing.dialogs.LanguageDialog;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import jaltalio.EulaDialog;
import jaltalio.LicenseSetupDialog;
import jaltalio.LocalizedMessages;

/**
 * Test-only start of the program as a user starts it: a watcher plays the user, who picks German in
 * the language dialog, accepts the EULA and cancels the licence setup dialog; {@link SimMerge#main}
 * runs unchanged. Needs a display.
 */
public class UserLaunch {

    public static void main(String[] args) {
        Thread user = watch(() -> {
            for (Window w : Window.getWindows()) {
                // OK is pressed only if the German button was found and clicked.
                if (w.isShowing() && w instanceof LanguageDialog
                        && press(w, LocalizedMessages.getMessage(MessageKey.german)))
                    press(w, LocalizedMessages.getMessage(ComponentMessages.ok));
                else if (w.isShowing() && w instanceof EulaDialog)
                    press(w, LocalizedMessages.getMessage(MessageKey.btn_accept_eula));
                else if (w.isShowing() && w instanceof LicenseSetupDialog)
                    press(w, LocalizedMessages.getMessage(ComponentMessages.button_cancel));
            }
        }, 300);
        SimMerge.main(args);
        // main returns (language selector mode): the watcher stops so that the JVM can end.
        user.interrupt();
    }

    /**
     * Starts the watcher that plays the user: a daemon thread that hands the answer to the event
     * thread every period milliseconds until it is interrupted.
     */
    public static Thread watch(Runnable answer, long period) {
        // Posts the answer every period milliseconds. Posted events still run while a modal
        // dialog's loop blocks the event thread.
        Thread user = new Thread(() -> {
            while (true) {
                SwingUtilities.invokeLater(answer);
                try {
                    Thread.sleep(period);
                } catch (InterruptedException e) {
                    // An interrupt between sleeps is still seen, since sleep throws at once when
                    // the flag is set.
                    return;
                }
            }
        });
        // Daemon, so the watcher itself does not keep the JVM alive.
        user.setDaemon(true);
        user.start();
        return user;
    }

    /**
     * Clicks the first button with exactly this text, depth first, and reports whether one was
     * clicked.
     */
    private static boolean press(Component c, String text) {
        if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
            ((AbstractButton) c).doClick();
            return true;
        }
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                if (press(child, text))
                    return true;
        return false;
    }
}
