/*
 * Save hook that makes the divider sync write the live divider offset into preferences.
 */
package jaltalio;

class PushValueHandler extends SaveHandler
{
    final SessionValueSync listener;
    
    PushValueHandler(SessionValueSync listener)
    {
        this.listener = listener;
    }

    public void onEvent(IniConfig config)
    {
        listener.pushValue();
    }
}
