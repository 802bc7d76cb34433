package jaltalio;

import java.io.File;

/**
 * Wraps model file information and provides convenient methods for extracting
 * portions of the model's path.
 */
public class ModelFileNamer {
    private final FileNameInfo fileInfo;

    /**
     * Creates a new model file namer using the specified file to derive the
     * extension and base model name.
     *
     * @param file model file to parse
     */
    public ModelFileNamer(File file) {
        fileInfo = FileNameInfo.of(file);
    }

    /**
     * Returns the base name of the model without the extension.
     *
     * @return the model name
     */
    public String getBaseName() {
        return fileInfo.getBaseName();
    }

    /**
     * Returns the file type extension.
     *
     * @return a system-specific extension name
     */
    public String getExtension() {
        return fileInfo.getExtension();
    }

    /**
     * Creates a file with the same name as the original located in the
     * specified directory.
     *
     * @param dir the directory where the model file will be located
     * @return the model file in the specified directory
     */
    public File resolveIn(File dir) {
        return resolveWithSuffix(dir, "");
    }

    /**
     * Creates a file with the name of the original model with an appended
     * suffix.
     *
     * @param dir the directory where the model file will be located
     * @param suffix the suffix to append to the model name
     * @return the file with the same name as the model, but with the specified
     *   suffix
     */
    public File resolveWithSuffix(File dir, String suffix) {
        // A null suffix is treated as empty, so resolveIn gives the original file name.
        if (suffix == null) {
            suffix = "";
        }
        // The extension is appended directly, so it must carry its own dot: base "m", suffix
        // "_hl", ".slx" gives "m_hl.slx".
        return new File(dir, getBaseName() + suffix + getExtension());
    }
}
