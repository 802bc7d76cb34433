package jaltalio;

import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * Label control that is able to hold an icon fitting to the size of the UI font.
 * 
 */
class MessageIconLabel extends JLabel {

    /**
     * The height of the message label. Calculated run-time, dependent on the size of UI font.  
     */
    private final int placeholderHeight;
    
    /**
     * The width of the message label. 
     */
    private final int securedWidth;

    /**
     * The width is fixed by the caller and the height is measured once, at construction.
     */
    public MessageIconLabel(int width) {
        super();
        
        securedWidth = width;
        placeholderHeight = measureHeight();
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(securedWidth, placeholderHeight);
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(securedWidth, placeholderHeight);
    }

    @Override
    public Dimension getMaximumSize() {
        // Width may stretch to whatever the superclass allows, but height stays pinned, so an
        // empty label does not collapse.
        return new Dimension(super.getMaximumSize().width, placeholderHeight);
    }

    /**
     * Get the height of an icon-containing JLabel, with a 16x16 icon set.
     */
    private static int measureHeight() {
        // Calculate the required size of the icon row.
        JLabel label = new JLabel();
        // A blank 16x16 icon plus sample text gives the height of one message line with an icon,
        // based on the current UI font.
        label.setIcon(new SpaceIcon(16, 16));
        label.setText("Placeholder"); //$NON-NLS-1$
        return label.getPreferredSize().height;
    }

}
