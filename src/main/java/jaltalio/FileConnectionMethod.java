package jaltalio;

import com.garravik.module.matlab.eng.MatlabNotFoundException;

import java.io.File;

/**
 * A connection method that starts MATLAB from an installation directory. A session counts as
 * compatible only if its root matches the requested install path, or if no path was requested.
 */
class FileConnectionMethod implements ConnectionMethod {
	
	/**
	 * Connects to the MATLAB installation of the given tool installation.
	 */
	@Override
	public MatlabEngine connect(ToolInstallation cb, boolean useStartupCommand) {
		return connectToInstall(cb.getInstallPath(), useStartupCommand);
	}
	
	/**
	 * Used to communicate to MATLAB via a MATLAB installation directory on the filesystem
	 */
	public MatlabEngine connectToInstall(File matlabDir, boolean useStartupCommand) {
		//resolve the MATLAB installation directory
		File installDir = MatlabPathUtil.resolveInstall(matlabDir);
		// Throws when the directory does not resolve to a MATLAB installation; buildErrorStatus
		// turns this into a path-not-valid message.
		if (installDir == null) {
			throw new MatlabNotFoundException(matlabDir);
		}

		MatlabSession.LOGGER.info("MATLAB installation: " + installDir);
		
		//determine optional associated MATLAB startup command, if any
		String startupCommand = null;
		if (useStartupCommand) {
			startupCommand = (String)SimDiffPreferences.getInstance().matlabStartupCommand.getValue();
		}

		MatlabSession.LOGGER.info("Initializing MatlabInterface...");
		// The preference says whether to share a session, so isolated is its inverse.
		boolean isolated = !(Boolean)SimDiffPreferences.getInstance().matlabUseSharedSession.getValue();
		MatlabEngine interfaceObj = new MatlabEngine(MatlabSession.startConnection(installDir, isolated), installDir);
		boolean useEvalin = (Boolean)SimDiffPreferences.getInstance().matlabUseEvalin.getValue();
		interfaceObj.setUseEvalin(useEvalin);
		// startupCommand stays null when useStartupCommand is false, which is how version queries
		// skip it.
		interfaceObj.setStartupCommand(startupCommand);
		MatlabSession.LOGGER.info("Finished initializing MatlabInterface.");
		
		MatlabSession.configureSession(interfaceObj);
		
		return interfaceObj;
	}

	/**
	 * Checks if the given interface object matches the given MATLAB install
	 */
	@Override
	public boolean isCompatible(MatlabEngine engine, ToolInstallation cb) {
		// A null install path matches any running engine.
		if (cb.getInstallPath() != null) {
			if (!cb.getInstallPath().equals(engine.getRoot())) {
				return false;
			}
		}
		return true;
	}

}
