package jaltalio;

import java.util.Set;

/**
 * Finds the MATLAB installations of this machine, for the preferences' auto-detect.
 */
public class MatlabInstallLocator {

	/**
	 * The platform binary folders of the installations found.
	 */
	public static Set locate() {
		// The Set from MatlabFinder is returned as is.
		return MatlabFinder.findInstallations();
	}
}
