package jaltalio;

/**
 * Defines the side of the diff to work with.
 */
public enum Side2 {
	
    /** Left side of the diff. */
    LEFT_PANEL,
    /** Right side of the diff. */
    RIGHT_PANEL;

    
    /**
     * Gets the opposite side.
     * @return Side I am not.
     */
    public Side2 opposite() {
        // Anything that is not LEFT_PANEL maps to LEFT_PANEL, so this is an involution:
        // opposite().opposite() is the original side.
        return this == LEFT_PANEL ? RIGHT_PANEL : LEFT_PANEL;
    }
}
