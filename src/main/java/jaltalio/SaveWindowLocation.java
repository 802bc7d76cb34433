/*
 * Save hook that stores the legend dialog's current top-left location, without its size, as the
 * legend window position.
 */
package jaltalio;

class SaveWindowLocation extends SaveHandler
{
    final DialogPositionTracker owner;
    
    SaveWindowLocation(DialogPositionTracker owner)
    {
        this.owner = owner;
    }

    public void onEvent(IniConfig config)
    {
        SimDiffPreferences.getInstance().legendWindowPosition.setValue(owner.dialog.getLocation());
    }
}
