/*
 * Save hook that copies the merge window's current on-screen bounds into the stored document
 * window position on each save event.
 */
package jaltalio;

class PushBoundsHandler extends SaveHandler
{
    final WindowBoundsListener listener;

    PushBoundsHandler(WindowBoundsListener listener)
    {
        this.listener = listener;
    }
    
    public void onEvent(IniConfig ini)
    {
        SimDiffPreferences.getInstance().documentWindowPosition.setValue(listener.window.getBounds());
    }
}
