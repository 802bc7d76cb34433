/*
 * Immutable pair of a model file and an optional subsystem path. The one-argument constructor
 * leaves the subsystem null, and SubsystemResolver skips its check for a null subsystem.
 */
package jaltalio;

import java.io.File;

public class FileSubsystemSpec {

    private final File file;

    private final String subsystem;

    public FileSubsystemSpec(File file) {
        this(file, null);
    }

    public FileSubsystemSpec(File file, String subsystem) {
        this.file = file;
        this.subsystem = subsystem;
    }

    public String getSubsystem() {
        return subsystem;
    }

    public File getFile() {
        return file;
    }
}
