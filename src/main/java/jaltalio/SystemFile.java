/*
 * Represents a model file as a directory, a base name and an optional model type, and rebuilds its
 * path from those three parts. fromFile and fromPath derive the parts from a java.io.File, while
 * toString and getPath join them back. equals and hashCode compare all three parts.
 */
package jaltalio;

import com.garravik.module.util.FileUtils;

import java.io.File;

public class SystemFile {
    public static SystemFile fromFile(File f) {
        String dir = FileUtils.canonicalPathOf(f.getParentFile());
        String name = FileUtils.stripExtension(f.getName());
        final String ext = FileUtils.getExtension(f);
        ModelFileType type = null;
        // Extensions are compared without a dot and case-sensitively, and anything other than mdl
        // or slx leaves type null.
        if (ext.equals(ModelFileType.MDL.getExtension()))
            type = ModelFileType.MDL;
        else if (ext.equals(ModelFileType.SLX.getExtension()))
            type = ModelFileType.SLX;
        return new SystemFile(dir, name, type);
    }
    
    public static SystemFile fromPath(String path) {
        return fromFile(new File(path));
    }

    private final String directory;
    private final String name;
    private final ModelFileType type;
    
    public SystemFile(String directory, String name, ModelFileType type) {
        // A null name is rejected with IllegalArgumentException, while an empty one is accepted.
        if (name == null) {
            throw new IllegalArgumentException("sysName cannot be null");
        }
        // A null directory becomes empty, so the field is never null and toString can call length
        // on it.
        this.directory = (directory != null) ? directory : "";
        this.name = name;
        this.type = type;
    }
    
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // An empty directory yields just the file name, with no leading separator. For example,
        // (/models, plant, SLX) gives /models/plant.slx where the separator is a slash, and with a
        // null type it gives /models/plant.
        if (directory.length() > 0) {
            sb.append(directory);
            sb.append(File.separatorChar);
        }
        sb.append(name);
        sb.append(getExtension());
        return sb.toString();
    }
    
    /**
     * The full path of the file, as MATLAB is given it.
     */
    public String getPath() {
        return toString();
    }

    public String getDirectory() {
        return directory;
    }

    public String getExtension() {
        // The dot is added here because ModelFileType stores extensions without one.
        return (type != null) ? "." + type.getExtension() : "";
    }

    public String getName() {
        return name;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((directory == null) ? 0 : directory.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SystemFile other = (SystemFile) obj;
        if (directory == null) {
            if (other.directory != null)
                return false;
        } else if (!directory.equals(other.directory))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (type == null) {
            if (other.type != null)
                return false;
        } else if (!type.equals(other.type))
            return false;
        return true;
    }
}
