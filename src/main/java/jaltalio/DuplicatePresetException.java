package jaltalio;

/**
 * Thrown by {@link PresetManager} methods when the operation cannot be
 * completed due to a duplicate preset name.
 * 
 */
@SuppressWarnings("serial")
public class DuplicatePresetException extends Exception {
}
