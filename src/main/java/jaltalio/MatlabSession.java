package jaltalio;

import com.garravik.module.matlab.eng.MatlabEngineException;
import com.garravik.module.matlab.eng.MatlabEngineException2;
import com.garravik.module.matlab.eng.MatlabNotFoundException;
import com.garravik.module.matlab.eng.MatlabSessionClosedException;
import com.garravik.module.matlab.eng.ModelSaveException;
import com.garravik.module.matlab.eng.StateflowObjectNotFoundException;
import com.garravik.module.platform.Platform;
import com.garravik.module.util.FileUtils;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.SimMergeUtils;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Holds a single process-wide MATLAB session in static state; every method reads and replaces the
 * same currentInterface, so callers share one engine and none of this is synchronized.
 */
public class MatlabSession {
	static final Logger LOGGER = Logger.getLogger(MatlabSession.class);
	
	/** 
	 * Underlying interface to the MATLAB engine. May be null if MATLAB is not running.
	 */
	private static MatlabEngine currentInterface = null;
	
	/** 
	 * Set when a close of the current session was requested; cleared after a successful connect.
	 */
	private static boolean closing;

	/**
	 * The connection method used to create the session
	 */
	private static ConnectionMethod connectionMethod = new FileConnectionMethod();

	/**
	 * Returns the interface to an existing MATLAB session.
	 */
	public static MatlabEngine getInterface() {
		return currentInterface;
	}

	public static MatlabEngine connect(ToolInstallation cb) {
		return connect(cb, true);
	}
	
	public static MatlabEngine connect(ToolInstallation cb, boolean useStartupCommand) {
		// Once a JMI method is active, the caller's installation is replaced by the default
		// request, so a JMI session is never swapped for a file-based one here.
		if (isJmiConnection()) {
			// use the default pre-connected JMI session
			cb = getDefaultRequest();
		}

		// An existing session is reused only if the connection method accepts it for this
		// installation and the version check still passes; otherwise it is shut down before a new
		// one starts.
		if (currentInterface != null) {
			if (connectionMethod.isCompatible(currentInterface, cb)) {
				if (checkVersion(cb, currentInterface)) {
					// reuse the existing session
					closing = false;
					return currentInterface;
				}
			}
			// close the existing session
			requestClose();
		}
		
		// Any MatlabEngineException2 from the attempt leaves no session: currentInterface is nulled, the
		// installation is marked unavailable, and the method reverts to the file method before
		// rethrowing.
		try {
			// start a new session
			currentInterface = connectionMethod.connect(cb, useStartupCommand);
			boolean ok = checkVersion(cb, currentInterface);
			// checkVersion already sets availability; setting it again here keeps the flag in step
			// with ok before the exception below is thrown.
			cb.setAvailable(ok);
			if (!ok) {
				throw new MatlabEngineException("Matlab version " + cb.getMatlab() + " is not supported");
			}
			
		} catch (MatlabEngineException2 ex) {
			cb.setAvailable(false);
			currentInterface = null;
			
			// fall back to the file method for the next connection attempt
			connectionMethod = new FileConnectionMethod();
			throw ex;
		}
		
		closing = false;
		return currentInterface;
	}

	/**
	 * Sets closing before shutdown; a later successful connect clears it again.
	 */
	public static void requestClose() {
		closing = true;
		shutdown();
	}
	
	/**
	 * Returns true if MATLAB is compatible
	 */
	private static boolean checkVersion(ToolInstallation cb, MatlabEngine engine) {
		boolean ok = false;
		try {
			cb.configure(engine);
			if (isNotExpired(cb.getMatlab())) {
				ok = true;
			} else {
				LOGGER.warn("MATLAB version not supported: " + cb.getMatlab().toString());
			}
			
		} catch (MatlabSessionClosedException closedEx) {
			LOGGER.warn("MATLAB interface error (user may have closed session): " + closedEx.getMessage());
			
		} catch (MatlabEngineException2 ex) {
			LOGGER.error("MATLAB interface error, getting new interface", ex);
			
		} finally {
			cb.setAvailable(ok);
		}
		
		return ok;
	}

	/**
	 * Tries each configured connection type in preference order and returns the first one that
	 * starts; a failure in one type is logged and the next is tried. Throws only after every type
	 * fails, including when the list is empty.
	 */
	static MatlabConnection startConnection(File file, boolean isolated) {
		for (ConnectionType type : getConnectionTypes()) {
			try {
				
				MatlabConnection connection;
				switch (type) {
					case LOCAL:
						connection = new LocalConnection(file, isolated);
						break;

					default:
						File libDir = new File(SimMerge.getInstallDir(), "lib");
						connection = MatlabConnectionFactory.create(libDir, file, isolated);
						break;
				}
				// The preference stores "skip regserver", so it is inverted to give "allow
				// regserver".
				connection.setAllowRegserver(!(Boolean)SimDiffPreferences.getInstance().skipMatlabRegserver.getValue());
				
				LOGGER.info("Initialized MATLAB connection; allow -regserver? " + connection.isRegserverAllowed());
				connection.start();
				LOGGER.info("Successfully started connection type '" + type.label + "' for installation '" + file.getAbsolutePath() + "'.");

				return connection;
			} catch (MatlabEngineException2 ex) {
				LOGGER.warn("Connection type '" + type.label + "' failed; trying next type", ex);
			}
		}
		
		throw new MatlabEngineException("All connection types failed; giving up");
	}

	/**
	 * Builds the ordered list of connection types from preferences. The LinkedHashSet keeps the
	 * configured order and drops duplicate names; unknown names, and types not supported on Linux
	 * when running there, are skipped.
	 */
	private static Iterable<ConnectionType> getConnectionTypes() {
		SimDiffPreferences prefs = SimDiffPreferences.getInstance();
		Set<ConnectionType> set = new LinkedHashSet<>();
		// on linux machines, remove disallowed connection methods
		for (String connectionName : (String[]) prefs.matlabConnectionTypeOrder.getValue()) {
			ConnectionType type = ConnectionType.fromName(connectionName);
			if (type == null) {
				LOGGER.warn("Skipping unknown connection type '" + connectionName + "'");
				continue;
			}

			if (Platform.isLinux() && !ConnectionType.isSupportedOnLinux(type)) {
				LOGGER.warn("Skipping connection type '" + connectionName + "' because it isn't allowed on Linux");
				continue;
			}

			set.add(type);
		}
		return set;
	}

	/**
	 * Sets options on a MATLAB session. 
	 */
	static void configureSession(MatlabEngine engine) {
		// initialize the session's appearance, etc
		engine.eval("format loose");
		engine.eval("format short");
		
		// add SimDiff directories to MATLAB's search path
		String toolboxPath = getToolboxPath(engine);
		engine.addToPath(toolboxPath);
		
		// apply the default view settings
		engine.setColors(ViewSettings.defaultColors);
	}
	
	/**
	 * Points to install/matlab/<versionFolder>, for example install/matlab/R14SP1 when the engine
	 * supports R14SP1_COMPAT.
	 */
	private static String getToolboxPath(MatlabEngine engine) {
		// select the implementation version to use
		String versionFolder = getVersionFolder(engine);
		
		// build SimDiff toolbox path
		File toolboxPath = new File(SimMerge.getInstallDir(), "matlab" + File.separator + versionFolder);
		return FileUtils.getPath(toolboxPath);
	}
	
	private static String getVersionFolder(MatlabEngine engine) {
		// select the directory for scripts specialized by version
		String versionFolder;
		if (engine.supports(SimFeature.R14SP1_COMPAT)) {
			versionFolder = "R14SP1";
		} else {
			versionFolder = "R2007b";
		}
		return versionFolder;
	}

	/**
	 * Ensures that the implementation files directory is on the MATLAB path.
	 */
	public static void ensurePathAdded() {
		// Assumes a current session exists; calling this while disconnected fails on the null
		// interface.
		String matlabPath = currentInterface.getPath();
		String toolboxPath = getToolboxPath(currentInterface);
		// A plain substring test, so a longer path entry that contains the toolbox path also
		// counts as already added.
		if (!matlabPath.contains(toolboxPath)) {
			currentInterface.addToPath(toolboxPath);		
		}
	}

	/**
	 * Returns true if MATLAB is running.
	 */
	public static boolean isConnected() {
		return (currentInterface != null);
	}

	/**
	 * Closes each open system in turn, asking about unsaved work where its flag calls for it.
	 * Returns false only when the user cancels, and stops at that system. Engine errors are logged
	 * and leave the result as it was.
	 */
	public static boolean closeOpenSystems(Component component) {
		if (currentInterface == null) {
			return true;
		}
		Map openSystems = currentInterface.getOpenSystems();
		if (openSystems == null) {
			return true;
		}
		boolean operationCompleted = true;
		try {
			// Iterates over a copy because closing systems can change the engine's open-system
			// map.
			for (OpenSystemInfo systemInfo : new ArrayList<OpenSystemInfo>(openSystems.values())) {
				String systemName = systemInfo.getName();
				operationCompleted = closeSystem(systemName, systemInfo.getSaveFlag(), currentInterface, component);
				if (!operationCompleted) {
					break;
				}
				currentInterface.closeSystem(systemName);
			}
		} catch (MatlabSessionClosedException closedEx) {
			LOGGER.error("Error while closing open systems (user may have closed session): " + closedEx.getMessage());
		} catch (MatlabEngineException2 ex) {
			LOGGER.error("Error while closing open systems", ex);
		}
		return (operationCompleted);
	}

	/**
	 * Returns true if the given version has no date or its date is no later than
	 * one year after a fixed reference date.
	 */
	private static boolean isNotExpired(ProductVersion matlabVersion) {
		// A version with no date is always accepted.
		if ((matlabVersion == null) || (matlabVersion.getDate() == null)) {
			return true;
		}

		String ApproxSimDiffReleaseTime = "20171013"; // October 13, 2017
	
		Calendar date = Calendar.getInstance();
		date.setTime(SimMergeUtils.toDate(Integer.parseInt(ApproxSimDiffReleaseTime)));
		// For example, a reference date of 20171013 gives an expiration of 20181013, and a version
		// dated on that day is still accepted.
		date.add(Calendar.YEAR, 1); // the expiration date is one year after the reference date
		Date expiration = date.getTime();
		
		// the given date has not expired if it is not after the expiration date
		int sign = matlabVersion.getDate().compareTo(expiration);
		return (sign <= 0);
	}

	/**
	 * saveFlag -1 asks the user only when the model is dirty, and 0 closes without saving. Any
	 * other value is logged and treated as ready to close. Returns false only when the dialog is
	 * cancelled or dismissed.
	 */
	private static boolean closeSystem(String systemName, int saveFlag, MatlabEngine engine, Component component) {
		if (!engine.isSystemOpen(systemName)) {
			// already closed
			return true;
		}
		boolean isReadyToClose;
		// Save option:
		//  	0: Close without saving (no dialog)
		//	   -1: SimDiff decides (dialog unless systemName is unmodified)
		switch (saveFlag) {
			case -1:
				boolean needsSaving;
				try {
					needsSaving = engine.isDirty(systemName);
				} catch (ModelStateException ex) {
					return true;
				}
				if (!needsSaving) {
					engine.setSaveFlag(systemName, 0);
					isReadyToClose = true;
					
				} else {
					// systemName is modified: ask user if they want to save it
					String title = LocalizedMessages.getMessage(MessageKey.close_system);
					String message = LocalizedMessages.formatMessage2(MessageKey.close_system_msg, systemName);
					Object[] options = CloseSystemPrompt.yesNoCancelOptions();
					int option = JOptionPane.showOptionDialog(component, message, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[JOptionPane.CANCEL_OPTION]);

					// Cancel and closing the dialog both fall through here with isReadyToClose
					// still false.
					isReadyToClose = false;
					if (option == JOptionPane.YES_OPTION) {
						// save before closing
						engine.setSaveFlag(systemName, 1);
						isReadyToClose = true;

					} else if (option == JOptionPane.NO_OPTION) {
						engine.setSaveFlag(systemName, 0);
						isReadyToClose = true;
					}
				}
				break;

			case 0:
				engine.setSaveFlag(systemName, 0);
				isReadyToClose = true;
				break;

			default:
				LOGGER.error("Invalid saveFlag option while saving systems opened by SimDiff.");
				isReadyToClose = true;
				break;
		}
		return isReadyToClose;
	}

	public static void disconnect() {
		if (currentInterface == null) {
			return;
		}
		shutdown();
	}

	private static void shutdown() {
		// Assumes currentInterface is non-null; disconnect checks this, but requestClose doesn't.
		if (!currentInterface.isClosed()) {
			LOGGER.info("closing MATLAB");
			try {
				// Clears the save flag of the temp model first so that quitting doesn't stop at a
				// save prompt for it; a failure here is only logged so the quit still happens.
				if (currentInterface.isSystemOpen("sm_temp_model")) {
					currentInterface.setSaveFlag("sm_temp_model", 0);
				}
			} catch (MatlabEngineException2 ex) {
	    		LOGGER.warn("Undo temp model may not be closed correctly");
			}
			currentInterface.quit();
			// Left unchanged if the engine is already closed, so isConnected can stay true after a
			// session has been closed.
			currentInterface = null;
		}
	}
	
	/**
	 * Rethrows the error so the catch blocks can pick a message by exception type. The order
	 * matters because the first matching catch wins, so subclasses must stay ahead of
	 * MatlabEngineException2, which catches everything else.
	 */
	public static UserMessage buildErrorStatus(MatlabEngineException2 error) {
		UserMessage status = new UserMessage();
		status.level = MessageLevel.ERROR;
		try {
			throw error;
			
		} catch (OldModelFormatException oldEx) {
			status.message = LocalizedMessages.getMessage(MessageKey.cannot_open_model_with_r12);
			
		} catch (MatlabNotFoundException notFoundEx) {
			File matlabPath = notFoundEx.getMatlabPath();
			if (matlabPath == null) {
				status.message = LocalizedMessages.getMessage(MessageKey.msg_matlab_not_found);
				
			} else {
				status.message = LocalizedMessages.formatMessage2(MessageKey.msg_matlab_path_not_valid, 
						matlabPath.getAbsolutePath());
			}
			
		} catch (StartupCommandException cmdEx) {
			status.message = LocalizedMessages.formatMessage2(MessageKey.msg_startup_cmd_error, cmdEx.getCommand(),
					cmdEx.getArguments());
			
		} catch (MatlabSessionClosedException closedEx) {
			status.message = LocalizedMessages.getMessage(MessageKey.msg_generic_matlab_error);
			
		} catch (ModelElementException elemEx) {
			status.message = LocalizedMessages.getMessage(MessageKey.msg_err_display_element);
			if (elemEx.hasDetail()) {
				status.hint = elemEx.getDetail();
			}
			
		} catch (StateflowObjectNotFoundException sfEx) {
			if (SessionState.getInstance().isOptionEnabled()) {
				status.message = LocalizedMessages.getMessage(MessageKey.msg_could_not_find_sf_object_cause_sync);
			} else {
				status.message = LocalizedMessages.getMessage(MessageKey.msg_could_not_find_sf_object_sync);
			}
		
		} catch (ModelSaveException saveEx) {
			String path = FileUtils.getPath(saveEx.getFile());
			status.message = LocalizedMessages.formatMessage2(MessageKey.msg_err_model_save, path);
			status.hint = saveEx.getMessage();

		} catch (MatlabCommandException cmdEx) {
			status.message = LocalizedMessages.getMessage(MessageKey.msg_dlg_matlab_command_error);
			status.hint = cmdEx.getMessage();
			
		} catch (MatlabCallException callEx) {
			status.message = LocalizedMessages.getMessage(MessageKey.msg_generic_matlab_error);
			status.hint = callEx.getMessage();
			
		} catch (ModelFileException fileEx) {
			status.message = LocalizedMessages.formatMessage2(MessageKey.msg_dlg_unable_to_break_links,
					FileUtils.getPath(fileEx.getFile()));
			if (fileEx.getCause() != null) {
				status.hint = fileEx.getCause().getMessage();
			}
			
		} catch (MatlabEngineException2 matlabEx) {
			status.message = LocalizedMessages.getMessage(MessageKey.msg_generic_matlab_error);
			
		}
		return (status);
	}

	/**
	 * Returns the raw message only for command errors and null for every other MatlabEngineException2.
	 */
	public static String getErrorMessage(MatlabEngineException2 error) {
		String errorMessage;
		try {
			throw error;
			
		} catch (MatlabCommandException cmdEx) {
			errorMessage = cmdEx.getMessage();
			
		} catch (MatlabEngineException2 e) {
			errorMessage = null;
		}
		return (errorMessage);
	}

	/**
	 * Connect to a new MATLAB session through JMI.
	 */
	public static boolean connectJmi(int port) {
		JmiConnectionMethod method = new JmiConnectionMethod(port);
		MatlabEngine engine = method.createJmiInterface();
		
		// check the MATLAB interface object
		boolean ok = checkVersion(getDefaultRequest(), engine);
		if (ok) {
			currentInterface = engine;
			connectionMethod = method;
		}
		return ok;
	}
	
	/**
	 * Returns true if the session is connected through JMI.
	 */
	public static boolean isJmiConnection() {
		return (connectionMethod instanceof JmiConnectionMethod);
	}

	public static ToolInstallation getDefaultRequest() {
		return ToolInstallation.EMPTY;
	}

	/**
	 * Throws when the active method is not JMI, so callers should check isJmiConnection first.
	 */
	public static int getJmiPort() {
		if (connectionMethod instanceof JmiConnectionMethod) {
			return ((JmiConnectionMethod)connectionMethod).port;
		}
		throw new MatlabEngineException2("JMI connection method is not enabled.");
	}
	
}
