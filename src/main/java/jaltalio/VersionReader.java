package jaltalio;

import java.io.File;
import java.io.IOException;

/**
 * Reads the Simulink version that a model file was saved with, without reading the whole model.
 */
public final class VersionReader {

    /**
     * Private, so the class cannot be instantiated.
     */
    private VersionReader() {
    }

    /**
     * The version text, such as "9.0", or null when the file names none.
     *
     * @throws UnverifiedVersionException when an .slx file names a MATLAB release this program
     *             does not know
     * @throws VersionFormatException when the text is not a version number
     * @throws IOException when the file cannot be read as a model
     */
    public static String readVersion(File model) throws IOException, VersionFormatException {
        String version;
        try {
            version = ModelFiles.readModelText(model);
        } catch (NamedModelException e) {
            // Unchecked, so it passes through callers that only declare IOException.
            throw new UnverifiedVersionException(e.getName());
        } catch (ModelException e) {
            // Other model errors become IOException, with the original kept as the cause.
            throw new IOException(e.getMessage(), e);
        }
        // A null version skips the check. For example, "9.0" passes, while "9.0a" and "9." fail.
        if (version != null && !version.matches("\\d+(\\.\\d+)*")) {
            throw new VersionFormatException("Not a version number: " + version);
        }
        return version;
    }
}
