package jaltalio;

/**
 * Pairs a highlight type with foreground and background colours. The type is fixed, but both
 * colours can be changed after construction.
 */
public class HiliteStyle {
    private final HiliteType hilite;
    private Color foreground;
    private Color background;
    
    public HiliteStyle(HiliteType hilite, Color foreground, Color background) {
        this.hilite = hilite;
        this.foreground = foreground;
        this.background = background;
    }
    
    public HiliteType getHilite() {
        return hilite;
    }
    
    public Color getForeground() {
        return foreground;
    }
    
    public Color getBackground() {
        return background;
    }

    /**
     * The highlight scheme that elements are highlighted with, once set_param(0,
     * 'HiliteAncestorsData', getParamValue()) has given it this style's colours.
     */
    public HiliteType getColor() {
        return hilite;
    }
    
    /**
     * Builds a MATLAB struct literal from the lower-cased type and the colour names. A null colour
     * is written as the text "null".
     */
    public String getParamValue() {
        return "struct('HiliteType','" + getHilite() + "','ForegroundColor','" + getForeground() + "','BackgroundColor','" +
            getBackground() + "')";
    }

    /**
     * The highlight scheme of this style, as sm_display_element takes it.
     */
    public DisplayElement toDisplayElement() {
        return new DisplayElement(hilite);
    }

    public void setForeground(Color color) {
        this.foreground = color;
    }
    
    public void setBackground(Color color) {
        this.background = color;
    }
}
