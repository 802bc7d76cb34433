package jaltalio;

import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Validates the window before reading the stored divider offset so the divider is applied to a
 * laid-out split.
 */
class ValidateWindowTask implements Runnable
{
    final SessionValueSync listener;


    ValidateWindowTask(SessionValueSync listener)
    {
        this.listener = listener;
    }
    
    @Override
    public void run()
    {
        // Validate the window layout before applying the stored divider offset
        Window w = SwingUtilities.getWindowAncestor(listener.session.upperSplit);
        // Throws if upperSplit is not yet inside a window.
        w.validate();
        listener.syncFromModel();
    }
}
