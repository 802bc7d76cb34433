/*
 * Applies the stored document window bounds to the merge window and supplies a default when none
 * is stored. attach listens to the setting, registers a save hook that pushes the live bounds
 * back, and queues the first placement. A null value falls back to the left-hand bounds of a
 * WindowLayout built from the window's graphics configuration.
 */
package jaltalio;

import java.awt.EventQueue;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;

class WindowBoundsListener implements DataListener<Rectangle>
{
    final MergeWindow window;
    /**
     * Built on first use once a graphics configuration exists, then reused for later fallbacks.
     */
    WindowLayout boundsHelper;
    
    WindowBoundsListener(MergeWindow window)
    {
        this.window = window;
    }
    
    @Override
    public void valueChanged(Setting<Rectangle> setting, Rectangle oldValue, Rectangle newValue)
    {
        applyBounds(newValue);
    }

    void attach()
    {
        SimDiffPreferences.getInstance().documentWindowPosition.addListener(this);
        SimDiffPreferences.getInstance().addSaveHandler(new PushBoundsHandler(this));
        EventQueue.invokeLater(new ApplyBoundsTask(this));
    }
    
    void applyBounds(Rectangle bounds)
    {
        if (bounds == null)
        {
            bounds = computeBounds();
        }
        
        // Null here means no stored bounds and no graphics configuration yet, so the window keeps
        // its current bounds.
        if (bounds != null)
        {
            window.setBounds(bounds);
        }
    }

    Rectangle computeBounds()
    {
        if (boundsHelper != null)
        {
            return boundsHelper.getLeftBounds();
        }

        GraphicsConfiguration cfg = window.getGraphicsConfiguration();
        
        if (cfg != null)
        {
            boundsHelper = new WindowLayout(cfg);
            return boundsHelper.getLeftBounds();
        }
        
        return null;
    }
}
