package jaltalio;

import java.io.File;

/**
 * Finds the MATLAB installation that a folder chosen by the user belongs to.
 */
public class MatlabPathUtil {

	/**
	 * The root of the MATLAB installation holding the folder, of any platform, or null.
	 */
	public static File findRoot(File dir) {
		// Unlike findCompatibleRoot, this accepts a root that holds only another platform's
		// binaries.
		return MatlabInstallFinder.findCanonicalRoot(dir);
	}

	/**
	 * The platform folder of this platform in the MATLAB installation holding the folder, or null.
	 */
	public static File findCompatibleRoot(File dir) {
		return MatlabInstallFinder.findMatlabInstall(dir);
	}

	/**
	 * The platform folder that a connection to the installation uses, or null if the folder is
	 * not part of an installation for this platform.
	 */
	public static File resolveInstall(File dir) {
		// Only this method tolerates null. The other two pass dir straight to toPath.
		return dir == null ? null : findCompatibleRoot(dir);
	}
}
