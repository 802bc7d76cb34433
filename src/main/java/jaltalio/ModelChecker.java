/*
 * Runs file-level checks on a FileSubsystemSpec and returns the ValidationCode values found, or an
 * empty list if every check passed. A null spec or null file yields only FILE_NOT_SPECIFIED.
 * Otherwise the existence, writability, file-name and subsystem checks run in that order, and each
 * of the last three runs only while its flag is on. The subsystem check goes to SubsystemResolver,
 * which appends to the same list.
 */
package jaltalio;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ModelChecker {

    static final Logger LOG = Logger.getLogger(ModelChecker.class);
    
    private final SubsystemResolver subsystemResolver = new SubsystemResolver(this);

    private boolean nameCheckEnabled = true;

    private boolean writeCheckEnabled = true;

    private boolean subsystemCheckEnabled = true;

    public List check(FileSubsystemSpec request) {
        ArrayList results = new ArrayList();
        if (request != null && request.getFile() != null) {
            // Writability is tested only for an existing file, so a missing file reports
            // FILE_DOES_NOT_EXIST but never FILE_NOT_WRITEABLE, while the name check still runs.
            if (!request.getFile().isFile()) {
                results.add(ValidationCode.FILE_DOES_NOT_EXIST);
            } else if (this.isWriteCheckEnabled() && !this.isWritable(request.getFile())) {
                results.add(ValidationCode.FILE_NOT_WRITEABLE);
            }
            if (this.isNameCheckEnabled() && !this.isValidFileName(request.getFile())) {
                results.add(ValidationCode.FILE_NAME_INVALID);
            }
            if (this.isSubsystemCheckEnabled()) {
                this.subsystemResolver.checkSubsystem(request, results);
            }
        } else {
            results.add(ValidationCode.FILE_NOT_SPECIFIED);
        }
        return results;
    }

    public boolean isSubsystemCheckEnabled() {
        return subsystemCheckEnabled;
    }

    public void setSubsystemCheckEnabled(boolean subsystemCheckEnabled) {
        this.subsystemCheckEnabled = subsystemCheckEnabled;
    }

    public boolean isNameCheckEnabled() {
        return nameCheckEnabled;
    }

    public boolean isWriteCheckEnabled() {
        return writeCheckEnabled;
    }

    public void setWriteCheckEnabled(boolean writeCheckEnabled) {
        this.writeCheckEnabled = writeCheckEnabled;
    }

    protected boolean isWritable(File file) {
        try {
            // Both the platform permission bit and FileWriteChecker must agree. An exception from
            // either counts as not writable, so a failed query ends up as FILE_NOT_WRITEABLE.
            return file.canWrite() && FileWriteChecker.isWritable(file);
        } catch (Exception ex) {
            LOG.warn("Unable to query file permissions for file '" + file + "'", ex);
            return false;
        }
    }

    protected boolean isValidFileName(File file) {
        // Only the bare file name is checked, not the directory part of the path.
        return new ModelFileNames().isValidFileName(file.getName(), null);
    }
}
