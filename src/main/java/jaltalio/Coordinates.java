/*
 * Immutable pair of integer screen coordinates, with ORIGIN as a shared instance at (0, 0).
 */
package jaltalio;

import org.apache.log4j.Logger;

/**
 * A pair of screen coordinates.
 *
 */
public class Coordinates {
    private static Logger logger = Logger.getLogger(Coordinates.class);
    public static final Coordinates ORIGIN = new Coordinates(0, 0);
    public final int x;
    public final int y;

    public Coordinates(int x, int y) {
        this.y = y;
        this.x = x;
    }
}
