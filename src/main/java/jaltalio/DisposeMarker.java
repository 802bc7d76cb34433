package jaltalio;

import java.io.Serializable;

/**
 * Sent in place of a null return value, and to request dispose.
 */
public class DisposeMarker implements Serializable {
}
