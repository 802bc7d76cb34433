/*
 * Queued by WindowBoundsListener.attach, it reads the stored document window bounds when it runs
 * and passes them to applyBounds, which also handles a missing value.
 */
package jaltalio;

import java.awt.Rectangle;

class ApplyBoundsTask implements Runnable
{
    final WindowBoundsListener listener;
    
    ApplyBoundsTask(WindowBoundsListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    public void run()
    {
        Rectangle bounds = (Rectangle) SimDiffPreferences.getInstance().documentWindowPosition.getValue();
        listener.applyBounds(bounds);
    }
}
