package jaltalio;

import javax.swing.JToolTip;

import org.netbeans.swing.outline.Outline;

// Outline with a custom tool tip, so that we can apply the ui theme to it
class TooltipOutline extends Outline
{
    /**
     * The theme is applied to each new tooltip so that it matches the rest of the outline.
     */
    @Override
    public JToolTip createToolTip()
    {
        JToolTip tip = super.createToolTip();
        IconLoader.applyTheme(tip, false);
        return tip;
    }
}
