package jaltalio;

import com.garravik.module.util.FileUtils;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Immutable object representing an install location of a given version.
 */
public final class InstallLocation {
	private static final Logger logger = Logger.getLogger(InstallLocation.class);

	private final File file;
	private final VersionNumber version;

	/**
	 * 
	 * @param version which version the install is of.
	 * @param path parent folder of the install
	 */
	public InstallLocation(VersionNumber version, File path) {
		super();
		if (path == null) {
			throw new IllegalArgumentException("path may not be null");
		}
		// Only the path is checked; version may be null.
		this.version = version;
		// Stored in canonical form, so different spellings of one folder compare equal.
		this.file = FileUtils.canonicalFileOf(path);
	}

	public File getFile() {
		return file;
	}

	public VersionNumber getVersion() {
		return version;
	}

	/**
	 * Equality and hash use only the file; two versions at the same path are equal.
	 */
	public boolean equals(Object obj) {
		if (obj!=null && obj.getClass().equals(getClass())) {
			InstallLocation other = (InstallLocation)obj;
			if (other.file.equals(file)) {
				return true;
			}
			return false;
		}
		return false;
	}

	public int hashCode() {
		return file.hashCode();
	}

	public String toString() {
		return getClass().getSimpleName()+"{"+version+", "+file+"}";
	}
}
