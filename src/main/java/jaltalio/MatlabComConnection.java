package jaltalio;

import com.garravik.module.matlab.eng.MatlabCOMRegistrar;
import com.garravik.module.matlab.eng.MatlabEngineException2;
import com.garravik.module.os.windows.VersionInfo;
import com.garravik.module.platform.Platform;
import com.garravik.module.util.FileUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * COM-based engine connection to MATLAB.
 */
public class MatlabComConnection extends AbstractConnection {

	/**
	 * The logger for this class.
	 */
	private static final Logger LOG = Logger.getLogger(MatlabComConnection.class);

	/**
	 * The path passed to the constructor.
	 */
	private final File matlabPath;

	/**
	 * The single-instance flag passed to the constructor.
	 */
	private final boolean singleInstance;

	/**
	 * The thread that will execute COM operations.
	 */
	private final ComThread comThread = new ComThread();

	/**
	 * The Matlab engine instance.
	 */
	private ComDispatch engine = null;

	/**
	 * Whether MATLAB may be registered as COM server (-regserver), as the wrapping
	 * {@link MatlabConnection} is told.
	 */
	boolean regserverAllowed;

	/**
	 * Builds the ProgID string for a MATLAB Automation Server.
	 *
	 * @param version
	 *            The {@link VersionNumber} for the Matlab Release, or null for the
	 *            version-independent ProgID.
	 * @param singleInstance
	 *            True if the caller wants a progid for a single instance of MATLAB.
	 * @return A string with the correct format for a progId string, including the version if one
	 *         is given.
	 */
	private static String progId(VersionNumber version, boolean singleInstance) {
		// The base name is always first, then ".Single", then the version, e.g. a version of 9.1
		// with singleInstance gives "Matlab.Application.Single.9.1".
		StringBuilder builder = new StringBuilder("Matlab.Application");
		if (singleInstance) {
			builder.append(".Single");
		}
		// A null version yields the version-independent ProgID, which genericProgId() relies on.
		if (version != null) {
			builder.append('.');
			builder.append(version.toString());
		}

		return builder.toString();
	}

	/**
	 * Creates a new instance from a path to a MATLAB installation and the single-instance flag.
	 * 
	 * @param matlabPath
	 *            The MATLAB installation directory (or a file or descendant of it).
	 * @param singleInstance
	 *            True to use the single-instance ProgID.
	 */
	public MatlabComConnection(File matlabPath, boolean singleInstance) {

		// Verify argument
		if (matlabPath == null) {
			// Fails fast here so that launchEngine() and the version lookups never see a null
			// path.
			throw new NullPointerException("fMatlabPath cannot be null");
		}
		this.matlabPath = matlabPath;
		this.singleInstance = singleInstance;

		// Start the COM thread
		this.comThread.start();
	}

	// see superclass for docs

	@Override
	protected void launchEngine() {

		// Verify prerequisites
		if (!Platform.isWindows()) {
			// ProgIDs, the registry lookups and the version query on matlab.exe all depend on
			// Windows.
			throw new MatlabEngineException2("COM connection type requires Windows");
		}
		// The version may be null when matlab.exe carries no version resource, in which case the
		// R2006b check is skipped.
		MatlabVersion installVersion = this.readVersion(this.matlabPath);
		if ((installVersion != null) && MatlabVersion.VERSION_7_3.matches(installVersion)) {
			throw new MatlabEngineException2(
					"Skipping 'com' connection type for R2006b due to known compatibility issues");
		}

		// findRelease returns null when no registered install matches the path, so this may
		// already be the generic ProgID.
		String progId = progId(this.findRelease(matlabPath), singleInstance);
		if (!WindowsRegistryMatlab.isProgIdRegistered(progId)) {
			LOG.warn("Program ID '" + progId + "' is not actually registered; falling back on generic progID");
			progId = this.genericProgId();
		}

		// If using the generic progID, make sure we have it registered with COM properly
		if (progId.equals(this.genericProgId())) {
			this.engine = this.connectGeneric();
		} else {
			// Try to use the version-specific progID and if it fails then delegate to generic
			try {
				// Any failure here, including a matlabroot mismatch, falls back to the generic
				// ProgID below.
				this.engine = this.connectWithProgId(progId);
			} catch (MatlabEngineException2 ex) {
				LOG.warn("Unable to start session using progID '" + progId + "'", ex);
				this.engine = this.connectGeneric();
			}
		}
	}

	/**
	 * Builds and returns an COM engine instance using the generic progID, registering the COM
	 * server as needed.
	 * 
	 * @return A non-null COM engine instance.
	 */
	private ComDispatch connectGeneric() {

		// Make sure we have MATLAB registered for generic progID if possible
		if (this.regserverAllowed) {
			LOG.info("Registering MATLAB install '" + this.matlabPath + "' with COM");
			MatlabCOMRegistrar.getInstance().register(this.matlabPath);
		} else {
			LOG.warn("Unable to register MATLAB install for generic progID - regserver not allowed");
		}

		// Connect using generic progId
		return this.connectWithProgId(this.genericProgId());
	}

	/**
	 * Builds and returns an COM engine instance using the specified progID.
	 * 
	 * @param progId
	 *            The progId to use - cannot be null.
	 * @return A non-null COM engine instance.
	 */
	private ComDispatch connectWithProgId(String progId) {

		// Connect using specified progId
		LOG.info("Attempting to connect to MATLAB using progID '" + progId + "'");
		// COM objects are created on the dedicated COM thread, and every later call goes through
		// the object it returns.
		ComDispatch engine = this.comThread.execute(new DispatchFactory(progId));

		// Execute simple command to make sure engine is ready
		StringEvaluator eval = (cmd, charset) -> this.execute(engine, cmd);
		ResultEvaluator evaluator = new ResultEvaluator(eval, this::getCharset);
		String queriedRoot;
		try {
			// The first command doubles as a readiness check; a failure here means the COM server
			// did not answer.
			queriedRoot = evaluator.evalDisplay("matlabroot");
		} catch (MatlabEngineException2 ex) {

			// Release engine on failure
			this.releaseSession(engine);

			// Propagate exception
			throw new MatlabEngineException2("Test command execution failed for progID '" + progId + "'", ex);
		}

		// Verify connection to MATLAB matches install
		File matRootFromComFile = FileUtils.canonicalFileOf(new File(queriedRoot));
		File fileCanonicalMatRoot = MatlabInstallFinder.findCanonicalRoot(this.matlabPath);
		// Rejects a COM server that belongs to a different MATLAB install than the one requested.
		if (!matRootFromComFile.equals(fileCanonicalMatRoot)) {

			// Release engine on failure
			this.releaseSession(engine);

			// Propagate exception
			throw new MatlabEngineException2("Queried matlabroot '" + matRootFromComFile
					+ "' doesn't match expected '" + fileCanonicalMatRoot + "'");
		}

		// Make sure the working directory is matlabroot
		try {
			// Both values come from the same engine, so they are compared untrimmed;
			// MatlabSession2 trims before the same comparison.
			String cd = evaluator.evalDisplay("cd");
			String expected = evaluator.evalDisplay("matlabroot");
			if (!cd.equals(expected)) {

				// Execute cd
				evaluator.evalString("cd(matlabroot)");

				// Sanity check result
				String updated = evaluator.evalDisplay("cd");
				// Checks the directory again so that a cd which reported no error but did not take
				// effect still fails.
				if (!updated.equals(expected)) {
					throw new MatlabEngineException2("cd(matlabroot) failed to update working directory");
				}
			}
		} catch (MatlabEngineException2 ex) {

			// Release engine on failure
			this.releaseSession(engine);

			// Propagate exception
			throw new MatlabEngineException2("Exception while executing 'cd(matlabroot)' workaround", ex);
		}

		// Return successfully created engine
		return engine;
	}

	// see superclass for docs
	@Override
	protected String evalRaw(String cmd, Charset charset) {
		// Uses the field set by launchEngine(); calling this before launch or after shutdown
		// passes a null engine.
		return this.execute(this.engine, cmd);
	}

	/**
	 * Executes the specified MATLAB command via COM and returns the result as a String.
	 * 
	 * @param engine
	 *            The COM object wrapper for the Matlab Active X Server - cannot be null.
	 * @param cmd
	 *            The command to run - cannot be null.
	 * @return The result string.
	 */
	protected String execute(ComDispatch engine, String cmd) {

		// Execute and convert result
		try {
			// Any COM failure is wrapped so callers only have to handle MatlabEngineException2.
			return engine.invoke("Execute", new Object[]{cmd}).getString();
		} catch (Exception ex) {
			throw new MatlabEngineException2("Unable to execute command '" + cmd + "'", ex);
		}
	}

	// see superclass for docs

	@Override
	protected void shutdownEngine() {

		// Release engine and reset field
		this.releaseSession(this.engine);
		this.engine = null;

		// Stop message loop thread
		this.comThread.shutdown(false);
	}

	/**
	 * Disconnects the specified COM engine instance by calling quit and then releasing the COM
	 * object. Logs a warning and continues on failure.
	 * 
	 * @param engine
	 *            The COM engine instance to release - cannot be null.
	 */
	protected void releaseSession(ComDispatch engine) {

		// Shutdown Matlab
		try {
			// Quit comes before release so the MATLAB process ends instead of being orphaned when
			// the reference is dropped.
			engine.call("Quit");
		} catch (Exception ex) {
			LOG.warn("Exception while trying to quit MATLAB", ex);
		} finally {

			// Release COM object
			try {
				// Release runs even when Quit fails, so the COM reference is never leaked.
				engine.release();
			} catch (Exception ex) {
				LOG.warn("Exception while trying to release COM object", ex);
			}
		}
	}

	/**
	 * Obtains and returns the MATLAB version of the provided MATLAB install.
	 * 
	 * @param matlabInstall
	 *            The MATLAB install to get the version from - cannot be null.
	 * @return A {@link MatlabVersion} instance with the release major version and revision - may be
	 *         null.
	 */
	private MatlabVersion readVersion(File matlabInstall) {

		// First find MATLAB install path
		File matlabRoot = MatlabInstallFinder.findMatlabInstall(matlabInstall);

		// Then query Windows version APIs to find the version of the MATLAB executable
		File matlabExe = new File(matlabRoot, "matlab.exe");
		VersionInfo.VariableFileInfo varInfo = VersionInfo.queryVariableFileInfo(matlabExe);

		// Use the first available language/codepage, if any
		MatlabVersion matlabVersion = null;
		Set set = varInfo.getAvailableLangCodepages();
		// An executable without version resources yields an empty set, and the method then returns
		// null.
		if (set.size() > 0) {

			// Parse product version
			String langCodepage = (String) set.iterator().next();
			// When several language/codepage pairs exist, only the first one the iterator returns
			// is used.
			String strVersion = varInfo.get(langCodepage, "ProductVersion");
			VersionNumber version = VersionNumber.parseFirst(strVersion);
			if (version != null) {
				matlabVersion = new MatlabVersion(version);
			}
		}
		return matlabVersion;
	}

	/**
	 * Finds the release associated with the Matlab install path.
	 *
	 * @param matlabInstall
	 *            The Matlab installation path of interest.
	 * @return A {@link VersionNumber} for the release, or null if not found.
	 */
	private VersionNumber findRelease(File matlabInstall) {

		// Get canonical MATLAB root
		File fileCanonicalMatlabRoot = MatlabInstallFinder.findCanonicalRoot(matlabInstall);
		if (fileCanonicalMatlabRoot == null) {
			return null;
		}

		// Look for a registered installation at the same location
		List<InstallLocation> allReleases = WindowsRegistryMatlab.listInstallations();
		// The first registered install whose canonical path equals the root wins.
		for (InstallLocation release : allReleases) {

			// Get canonical MATLAB root
			File registryPath = release.getFile();
			File canonicalRegistryPath = FileUtils.canonicalFileOf(registryPath);
			if (canonicalRegistryPath.equals(fileCanonicalMatlabRoot)) {
				return release.getVersion();
			}
		}

		// Not found
		return null;
	}

	/**
	 * Returns the generic (version-independent) ProgID.
	 * 
	 * @return A string with the ProgID - never null.
	 */
	private String genericProgId() {
		return progId(null, this.singleInstance);
	}
}
