/*
 * Keeps the merge window's divider offset and the stored mainDividerLocationFromBottom setting in
 * step. attach registers the setting listener and a save hook that writes the live offset back,
 * then queues one initial sync. Each change to the setting lays out the window before
 * syncFromModel applies the value.
 */
package jaltalio;

import java.awt.EventQueue;

import com.garravik.product.simmerge.SimMergeUtils;

class SessionValueSync implements DataListener<Integer>
{
    final MergeWindow session;
    
    SessionValueSync(MergeWindow session)
    {
        this.session = session;
    }

    @Override
    public void valueChanged(Setting<Integer> key, Integer o, Integer n)
    {
        Runnable r = new ValidateWindowTask(this);
        
        // Runs at once when already on the event thread and is queued there otherwise, because it
        // touches Swing components.
        if (EventQueue.isDispatchThread())
        {
            r.run();
        }
        else
        {
            EventQueue.invokeLater(r);
        }
    }
    
    public void syncFromModel()
    {
        Integer offset = (Integer) SimDiffPreferences.getInstance().mainDividerLocationFromBottom.getValue();

        // The divider is set only when the values differ; a stored 240 against a current 240 makes
        // no call.
        if (!SimMergeUtils.equalsNullSafe(offset, Integer.valueOf(session.getDividerOffset())))
        {
            session.setDividerOffset(offset);
        }
    }

    public void pushValue()
    {
        SimDiffPreferences.getInstance().mainDividerLocationFromBottom.setValue(session.getDividerOffset());
    }

    void attach()
    {   SimDiffPreferences.getInstance().mainDividerLocationFromBottom.addListener(this);
        SimDiffPreferences.getInstance().addSaveHandler(new PushValueHandler(this));
        EventQueue.invokeLater(new SyncValueTask(this));
    }
}
