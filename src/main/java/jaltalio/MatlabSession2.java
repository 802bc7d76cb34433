package jaltalio;

import com.garravik.module.matlab.eng.AbstractMatlabEngine;
import com.garravik.module.matlab.eng.MatlabEngine;
import com.garravik.module.matlab.eng.MatlabEngineException2;
import com.garravik.module.matlab.eng.MatlabPathException;
import com.garravik.module.platform.Platform;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A session with MATLAB that supports running commands remotely.
 */
public class MatlabSession2 implements Connection {

	/**
	 * Package-visible so that the engine starters can log through the session logger.
	 */
	static final Logger LOG = Logger.getLogger(MatlabSession2.class);

	/**
	 * Starter selected in the constructor.
	 */
	private final EngineStarter starter;

	/**
	 * The {@link Charset} to use when sending and receiving string values.
	 */
	private final Charset charset = CharsetResolver.getDefaultCharset();

	/**
	 * {@link ResultEvaluator} delegating to {@link #runCommand(String, Charset)}.
	 */
	protected final ResultEvaluator evaluator = new ResultEvaluator(this::runCommand, this::getCharset);

	/**
	 * The underlying MATLAB engine wrapper.
	 */
	AbstractMatlabEngine engine;

	/**
	 * The MATLAB version being used.
	 */
	private MatlabVersion version;

	/**
	 * Warning from last evalString command, or null.
	 */
	private String lastWarning;

	/**
	 * Indicates whether warnings should be reported to the caller.
	 */
	private boolean warningsEnabled = true;

	/**
	 * Initializes a new instance.
	 * 
	 * @param engineLibDir
	 *            The path to MATLAB's native engine library directory, which is located in the
	 *            extern\lib subdirectory of the MATLAB installation directory - must be specified.
	 * @param matlabRoot
	 *            The MATLAB installation directory - must be a valid install for this platform.
	 * @param startVisible
	 *            True if MATLAB should start visible - not used if a session is reused.
	 * @return A non-null session.
	 * @throws MatlabPathException
	 *             On failure.
	 */
	public static MatlabSession2 create(File engineLibDir, File matlabRoot, boolean startVisible)
			throws MatlabPathException {

		// Create session
		MatlabSession2 session = new MatlabSession2(engineLibDir, matlabRoot, startVisible);

		// Return successfully created session
		return session;
	}

	/**
	 * Initializes a new instance.
	 * 
	 * @param engineLibDir
	 *            The path to MATLAB's native engine library directory, which is located in the
	 *            extern\lib subdirectory of the MATLAB installation directory - must be specified.
	 * @param matlabRoot
	 *            The MATLAB installation directory - must be a valid install for this platform.
	 * @param startVisible
	 *            True if MATLAB should start visible - not used if a session is reused.
	 * @throws MatlabPathException
	 *             If the MATLAB root directory is missing or invalid.
	 */
	private MatlabSession2(File engineLibDir, File matlabRoot, boolean startVisible) throws MatlabPathException {

		// Create a starter instance
		this.starter = new PathEngineStarter(this, engineLibDir, matlabRoot, startVisible);

		// Sanity check MATLAB root
		if ((matlabRoot != null) && MatlabInstallFinder.isCurrentPlatformInstall(matlabRoot)) {
			// Only checked after the root is accepted, so an invalid root takes precedence and
			// throws MatlabPathException.
			if (engineLibDir == null) {
				throw new IllegalArgumentException("engineLibDir must be specified");
			}
			return;
		}
		// Also reached when matlabRoot is null.
		throw new MatlabPathException(matlabRoot);
	}

	/**
	 * Creates a new session instance that will attempt to connect to an existing MATLAB session.
	 * 
	 * @param engineId
	 *            The engine ID for the session to attempt to connect to.
	 * @return A non-null session instance.
	 */
	public static MatlabSession2 createForEngineId(int engineId) {

		// Create and return session
		return new MatlabSession2(engineId);
	}

	/**
	 * Creates a new session instance that will attempt to connect to an existing MATLAB session.
	 * 
	 * @param engineId
	 *            The engine ID for the session to attempt to connect to.
	 */
	private MatlabSession2(int engineId) {
		// No path validation here; the engine ID is only used when start() is called.
		this.starter = new HandleEngineStarter(this, engineId);
	}

	/**
	 * Starts the engine and runs initialization commands on the freshly-started session.
	 * 
	 * @throws MatlabEngineException2
	 *             If a command fails.
	 */
	private void initialize() throws MatlabEngineException2 {

		// Start engine
		this.starter.start();

		// Make sure the working directory is matlabroot - only on Windows
		if (Platform.isWindows()) {
			try {
				// Output is trimmed because engine results can carry trailing newlines that would
				// break the equality check.
				String cd = this.evaluator.evalDisplay("cd").trim();
				String expected = this.evaluator.evalDisplay("matlabroot").trim();
				if (!cd.equals(expected)) {

					// Execute cd
					this.evaluator.evalString("cd(matlabroot)");

					// Sanity check result
					String updated = this.evaluator.evalDisplay("cd").trim();
					if (!updated.equals(expected)) {
						throw new MatlabEngineException2("cd(matlabroot) failed to update working directory");
					}
				}
			} catch (MatlabEngineException2 ex) {
				throw new MatlabEngineException2("Exception while executing 'cd(matlabroot)' workaround", ex);
			}
		}
	}

	/**
	 * Returns the MATLAB installation directory, which is the value of the 'matlabroot' function.
	 * 
	 * @return The MATLAB installation directory.
	 * @throws MatlabEngineException2
	 *             on failure.
	 */
	final File getMatlabRoot() {
		// Trimmed for the same reason; trailing whitespace would otherwise become part of the
		// path.
		String result = this.evaluator.evalDisplay("matlabroot").trim();
		File matlabRoot = new File(result);
		return matlabRoot;
	}

	// see superclass for docs
	@Override
	public String evalString(String script, Charset charset) {
		try {

			// Reset error/warning info
			this.resetLastWarning();
			this.resetLastError();

			// Evaluate
			LOG.info("evalString cmd: " + script);
			// The try wrapper keeps a MATLAB error from aborting the command and instead sets the
			// exception variable that buildEvalError checks.
			String result = this.runCommand(this.wrapTry(script), charset);
			LOG.info("evalString result: " + result);

			// Save 'ans' into the wrapper variable
			this.saveAns();

			// Capture warning
			this.captureLastWarning();

			// Retrieve error
			EvalException error = this.buildEvalError(script, result);
			// 'ans' is restored before an error is thrown, so the caller's value survives a
			// failing script.
			this.restoreAns();
			if (error != null) {
				throw error;
			}
			return result;
		} catch (MatlabEngineException2 ex) {
			// MATLAB's own errors (EvalException) and engine failures keep their type.
			throw ex;
		} catch (RuntimeException ex) {
			LOG.error("Internal error", ex);
			throw new MatlabEngineException2("Internal error", ex);
		}
	}

	// see superclass for docs
	@Override
	public boolean isEchoEnabled() {

		// Implementation is arbitrary - we simply track the value provided to setEchoEnabled()
		return this.warningsEnabled;
	}

	// see superclass for docs
	@Override
	public boolean setEchoEnabled(boolean echoEnabled) {

		// Implementation is arbitrary - we enable warnings by default and we simply track the
		// value provided to setEchoEnabled()
		boolean wasEnabled = this.warningsEnabled;
		this.warningsEnabled = echoEnabled;
		return wasEnabled;
	}

	// see superclass for docs
	@Override
	public LastError getLastError() {

		// Prepare commands
		String varName = "ensoft_temp_lasterror";

		// Assign lasterror
		this.evaluator.assign(varName, "lasterror");

		// Execute commands
		String message = this.evaluator.evalDisplay(varName + ".message");
		// lasterror is copied into a temporary variable first so that the queries below all read
		// one consistent snapshot.
		String identifier = this.evaluator.evalDisplay(varName + ".identifier");

		// Get size of stack
		int size = MatlabStrings.parseIntResult(this.evaluator.evalDisplay("numel(" + varName + ".stack)"));

		// Query stack
		ArrayList<StackFrame> stack = new ArrayList<>();
		// MATLAB indexing is 1-based, so frames run from 1 to size inclusive.
		for (int i = 1; i <= size; ++i) {
			String stackName = varName + ".stack(" + i + ')';
			String file = this.evaluator.evalDisplay(stackName + ".file");
			String fn = this.evaluator.evalDisplay(stackName + ".name");
			int line = MatlabStrings.parseIntResult(this.evaluator.evalDisplay(stackName + ".line"));
			StackFrame frame = new StackFrame(file, fn, line);
			stack.add(frame);
		}

		// Clear temporary variables
		this.evaluator.evalString("clear " + varName);

		// Return results
		LastError error = new LastError(message, identifier, stack);
		return error;
	}

	/**
	 * Wraps the provided script in the equivalent of a try-catch-end block that sets the exception
	 * variable on error.
	 * 
	 * @param script
	 *            The script to wrap - cannot be null.
	 * @return The provided script wrapped supporting error capture - never null.
	 */
	private String wrapTry(String script) {

		// Prepare commands
		String builder = new StringBuilder().append("clear ").append(exceptionVariableName())
				.append(", ").append("try, ").append(script)
				.append(", ").append("catch, ").append(exceptionVariableName()).append(" = 1;, ")
				.append("end").toString();
		return builder;
	}

	/**
	 * Saves the value of 'ans', if any, to a wrapper variable.
	 */
	private void saveAns() {

		String builder = new StringBuilder().append("clear ").append(ansVariableName()).append(", ")
				.append("if exist('ans', 'var'), ").append(ansVariableName()).append(" = ans;, ")
				.append("end").toString();

		this.evaluator.evalString(builder);
	}

	/**
	 * Restores the value previously saved by {@link #saveAns()}, if present.
	 */
	private void restoreAns() {
		// 'ans' is cleared first so that when nothing was saved the script's own 'ans' does not
		// survive; the wrapper variable is then removed.
		String builder = new StringBuilder().append("clear ans, if exist('").append(ansVariableName())
				.append("', 'var'), ")
				.append("ans = ").append(ansVariableName()).append(", ")
				.append("clear ").append(ansVariableName()).append(", ")
				.append("end").toString();

		this.evaluator.evalString(builder);
	}

	/**
	 * Clears the MATLAB backing for the next error check.
	 */
	private void resetLastError() {
		this.evaluator.evalString("lasterr('')");
	}

	/**
	 * Builds an error object to represent the a MATLAB evaluation error.
	 * 
	 * @param script
	 *            The script whose execution result to check.
	 * @param result
	 *            The result of the evaluation.
	 * @return The error, or null if no error occurred.
	 */
	private EvalException buildEvalError(String script, String result) {

		try {

			// Get error text
			String err = this.evaluator.evalDisplay("lasterr");

			// See whether an error has occurred
			String exists = "exist('" + exceptionVariableName() + "', 'var')";
			// Checking the exception variable separates a real failure from leftover lasterr text.
			if (MatlabStrings.parseBooleanResult(this.evaluator.evalDisplay(exists))) {

				// No error text available
				if (err.isEmpty()) {
					// A caught failure with empty lasterr text is treated as success.
					return null;
				}

				String message = err;
				if (this.lastWarning != null) {
					message += "\n\n" + this.lastWarning;
				}

				// Record error in log
				LOG.error("error in evalString: " + message);

				// Return error
				EvalException error = new EvalException(script, result, message);
				return error;
			}
		} catch (MatlabEvalException ex) {
			LOG.error("", ex);
		}

		// No error
		return null;
	}

	/**
	 * Clears the MATLAB backing for the next warning check.
	 * 
	 * @throws MatlabEngineException2
	 *             On failure communicating with MATLAB.
	 */
	private void resetLastWarning() {
		this.evaluator.evalString("lastwarn('')");
		this.lastWarning = null;
	}

	/**
	 * Logs and saves the last warning generated by the current script via MATLAB's lastwarn
	 * function.
	 * 
	 * @throws MatlabEngineException2
	 *             On failure communicating with MATLAB.
	 */
	private void captureLastWarning() {
		try {
			String warning = this.evaluator.evalDisplay("lastwarn").trim();
			if (!warning.isEmpty()) {

				// Record warning
				LOG.warn("warning in evalString: " + warning);

				// Save warning
				this.lastWarning = warning;
			} else {
				this.lastWarning = null;
			}
		} catch (MatlabEvalException ex) {
			LOG.error("", ex);
		}
	}

	// see superclass for docs
	@Override
	public String getLastWarning() {
		return this.lastWarning;
	}

	/**
	 * Indicates whether the MATLAB version being used is at least a certain release.
	 * 
	 * @param version
	 *            A {@link MatlabVersion} instance - cannot be null.
	 * @return True if this session supports the given MATLAB version, false otherwise.
	 */
	public boolean supportsVersion(MatlabVersion version) {
		// Throws a NullPointerException before start() has set the version.
		return this.version.isAtLeast(version);
	}

	/**
	 * Returns the version of MATLAB being used by this session.
	 * 
	 * @return A {@link MatlabVersion} instance.
	 */
	@Override
	public MatlabVersion getVersion() {
		return this.version;
	}

	/**
	 * Sends the command to the engine and returns its decoded result.
	 * 
	 * @param script
	 *            The command to run - cannot be null.
	 * @param charset
	 *            The charset used to encode the command.
	 * @return The result string, without the leading prompt.
	 */
	private String runCommand(String script, Charset charset) {

		// Convert string to char array using desired charset
		byte[] bytes = script.getBytes(charset);

		byte[] resultBytes = null;

		if (Platform.isLinux()) {
			// On Linux, command strings are limited to 4,000 bytes, so split long commands into
			// separate commands if needed.
			int maxBytesPerChar = (int) Math.ceil(charset.newEncoder().maxBytesPerChar());
			CommandSplitter splitter = new CommandSplitter(4000 / maxBytesPerChar);
			if (splitter.exceedsLimit(script)) {
				LOG.info("Splitting command to work around Linux byte length limit");
				List<String> parts = splitter.split(script);
				StringBuilder builder = new StringBuilder("Command parts:\n");
				for (String part : parts) {
					builder.append("  ").append(part).append('\n');
				}
				LOG.info(builder.toString());
				for (String part : parts) {
					byte[] partBytes = part.getBytes(charset);
					// Checked again after encoding, because splitting works on characters while
					// the limit is in bytes.
					if (partBytes.length > 4000) {
						String err = "Encoded command part length exceeds 4000-byte limit";
						LOG.error(new StringBuilder().append(err).append("\n").append("   Charset:      ")
								.append(charset.toString()).append("\n").append("   Byte length:  ")
								.append(partBytes.length)
								.append("\n")
								.append("   Command part: ").append(part).toString());
						throw new MatlabEngineException2(err);
					} else {
						// Only the result of the last part, the eval, is kept.
						resultBytes = this.engine.evalString(partBytes);
					}
				}
			} else {
				resultBytes = this.engine.evalString(bytes);
			}
		} else {
			resultBytes = this.engine.evalString(bytes);
		}

		// Sanity check result
		if (null == resultBytes) {
			throw new IllegalStateException("resultBytes are null");
		}
		// The result is decoded with the session charset, not the charset argument that was used
		// for encoding.
		return this.stripPrompt(new String(resultBytes, this.charset));
	}

	/**
	 * Strips the leading MATLAB prompt string from the input string.
	 * 
	 * @param input
	 *            The input string, which may be empty, but never null.
	 * @return The same string, but without the leading MATLAB prompt string.
	 */
	private String stripPrompt(String input) {

		// Remove MATLAB prompt on Linux
		boolean removePrompt = Platform.isLinux() && (this.engine instanceof MatlabEngine)
				&& !input.isEmpty();

		// We may need to remove the leading prompt string (">> ")
		if (removePrompt) {

			// Sanity check that the result starts with the prompt
			if (input.startsWith(">> ")) {

				// Remove prompt
				String prompt = input.substring(3);
				// Removes exactly the three characters of ">> ".
				return prompt;
			} else {
				LOG.warn("Result does not start with \">>\" as expected: " + input);
			}
		}

		// Return unmodified
		return input;
	}

	// see superclass for docs
	@Override
	public void start() {

		// Nothing to do if already initialized
		if (this.engine != null) {
			// Calling start() again after a successful start does nothing.
			return;
		}

		// Execute initialization instructions, disposing on failure
		boolean initialized = false;
		try {
			// Start engine and run setup commands
			this.initialize();

			// Get MATLAB version
			String result = this.evaluator.evalDisplay("version");
			// The version must be set before supportsVersion is called.
			this.version = new MatlabVersion(result);

			// Disable warning messages
			if (this.supportsVersion(MatlabVersion.VERSION_6_5)) {
				this.evaluator.evalString("warning off all");
			} else {
				this.evaluator.evalString("warning off");
			}

			// Succeeded
			initialized = true;
		} catch (RuntimeException ex) {
			LOG.error("Internal error", ex);
			throw new MatlabEngineException2("Internal error", ex);
		} finally {
			// Only a failed start disposes the engine, so a half-started engine never leaks.
			if (!initialized) {
				try {
					if (this.engine != null) {
						this.engine.dispose();
					}
				} catch (Exception ex) {
					LOG.warn("Exception while cleaning up MATLAB engine", ex);
				}
			}
		}
	}

	// see superclass for docs
	@Override
	public void dispose() {

		// Dispose engine, catching errors to support arbitrary timing of calls
		try {
			if (this.engine != null) {
				this.engine.dispose();
			}
		} catch (Exception ex) {
			LOG.error("", ex);
		}
	}

	// see superclass for docs

	@Override
	public Charset getCharset() {
		return this.charset;
	}

	/**
	 * @return "ensoft_ans";
	 */
	private String ansVariableName() {
		// The prefix keeps this name apart from user workspace variables.
		return "ensoft_ans";
	}

	/**
	 * @return "ensoft_exception";
	 */
	private static String exceptionVariableName() {
		return "ensoft_exception";
	}

}
