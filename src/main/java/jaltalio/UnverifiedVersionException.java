package jaltalio;

/**
 * A model file was saved with a MATLAB release that this program has not been verified with.
 */
public class UnverifiedVersionException extends RuntimeException {
    private final String version;

    public UnverifiedVersionException(String version) {
        super("Unverified MATLAB release: " + version);
        // Stored separately so callers can read the release without parsing the message.
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
