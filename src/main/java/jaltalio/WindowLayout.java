/*
 * Splits the usable screen area into a tall left window rectangle and two stacked right ones, with
 * 8-pixel gaps. layout recomputes the same Rectangle objects in place, so returned bounds change
 * after a later call.
 */
package jaltalio;

import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;

public class WindowLayout
{
    private final Rectangle leftBounds        = new Rectangle();
    private final Rectangle topRightBounds    = new Rectangle();
    private final Rectangle bottomRightBounds = new Rectangle();

    public WindowLayout(GraphicsConfiguration gc)
    {
        layout(gc);
    }

    public void layout(GraphicsConfiguration gc)
    {
        Rectangle screen = screenArea(gc);

        // left two fifths of the screen, at least 600 wide
        leftBounds.x = screen.x + 8;
        leftBounds.y = screen.y + 8;
        // For example, a 1920-wide area gives 768 - 8 = 760; below about 1520 wide the 600 minimum
        // applies.
        leftBounds.width = (screen.width * 2) / 5 - 8;
        leftBounds.height = screen.height - 16;

        leftBounds.width = Math.max(leftBounds.width, 600);

        // the top-right area
        topRightBounds.x = leftBounds.x + leftBounds.width + 8;
        topRightBounds.y = leftBounds.y;
        // The rest after the left width and three 8-pixel gaps; for 1920 that is 1920 - 760 - 24 =
        // 1136.
        topRightBounds.width = screen.width - leftBounds.width - 24;
        topRightBounds.height = screen.height / 2 - 12;

        // the bottom-right area, below the top-right one
        bottomRightBounds.x = topRightBounds.x;
        // With a 1040-high area each right rectangle is 508 high and the bottom one ends 8 pixels
        // above the area's bottom.
        bottomRightBounds.y = topRightBounds.y + topRightBounds.height + 8;
        bottomRightBounds.width = topRightBounds.width;
        bottomRightBounds.height = topRightBounds.height;
    }

    public Rectangle getLeftBounds()
    {
        return leftBounds;
    }

    public Rectangle getTopRightBounds()
    {
        return topRightBounds;
    }

    public Rectangle getBottomRightBounds()
    {
        return bottomRightBounds;
    }

    private static Rectangle screenArea(GraphicsConfiguration gc)
    {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        java.awt.Dimension screenSize = toolkit.getScreenSize();
        Insets insets = toolkit.getScreenInsets(gc);

        // Combines the default toolkit's full screen size with the insets reported for gc.
        return new Rectangle(insets.left, insets.top, screenSize.width - (insets.left + insets.right), screenSize.height - (insets.top + insets.bottom));
    }
}
