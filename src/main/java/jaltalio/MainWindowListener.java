package jaltalio;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window events of the main window: once open it follows the stored divider position and window
 * bounds and runs the comparison; closing it goes through the exit confirmation.
 */
class MainWindowListener extends WindowAdapter
{
    final MergeWindow owner;

    MainWindowListener(MergeWindow owner)
    {
        this.owner = owner;
    }

    @Override
    public void windowOpened(WindowEvent e)
    {
        // windowOpened fires only the first time the window is shown, so this setup and the
        // comparison run once.
        owner.menuHandler.attach();
        new WindowBoundsListener(owner).attach();
        owner.runDiff();
    }

    @Override
    public void windowClosing(WindowEvent e)
    {
        owner.tryClose();
    }
}
