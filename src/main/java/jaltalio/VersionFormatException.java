package jaltalio;

/**
 * The version text of a model file is not a version number.
 */
public class VersionFormatException extends Exception {

    /**
     * This is a checked exception, unlike UnverifiedVersionException, so readVersion declares it.
     */
    public VersionFormatException(String message) {
        super(message);
    }
}
