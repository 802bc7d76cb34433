/*
 * Gives MATLAB engine connections a start/dispose lifecycle, version detection and error-checked
 * evaluation, while subclasses supply launch, shutdown and raw evaluation. evalString wraps each
 * command in a MATLAB try/catch. A ResultEvaluator bound to evalRaw then reads lasterr, lastwarn
 * and a catch flag, and saves and restores ans around those queries. start must run before
 * evalString, and dispose shuts the engine down once.
 */
package jaltalio;

import com.garravik.module.matlab.eng.MatlabEngineException2;

import java.nio.charset.Charset;
import java.util.ArrayList;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/**
 * Utility methods common to MATLAB Engine connections.
 */
public abstract class AbstractConnection implements Connection {

	private final static Logger logger = Logger.getLogger(AbstractConnection.class);

	/**
	 * Bound to evalRaw rather than evalString, so helper queries skip the try wrapping and error
	 * checks and cannot re-enter evalString. The charset is fetched on every call, not captured
	 * here.
	 */
	private final ResultEvaluator evaluator = new ResultEvaluator(this::evalRaw, this::getCharset);
	private Charset charset = CharsetResolver.getDefaultCharset();
	private MatlabVersion version = null;
	private String lastWarning;
	private boolean started = false, disposed = false, echoEnabled = true;

	private static String exceptionVariableName() {
		return "ensoft_exception";
	}

	@Override
	public void dispose() {
		// Guarded by disposed, so shutdownEngine runs at most once and later calls do nothing;
		// checkConnected then rejects further evaluation.
		if (!disposed) {
			shutdownEngine();
			disposed = true;
		}
	}

	protected abstract void shutdownEngine();

	@Override
	@SneakyThrows
	public String evalString(String cmd, Charset charSet) {
		checkConnected();

		try {
			// Both are reset first so that lasterr and lastwarn read afterwards reflect only this
			// command.
			clearLastWarning();
			clearLastError();
			logger.info("evalString cmd: " + cmd);
			String result = evalRaw(wrapInTry(cmd), charSet);
			logger.info("evalString result: " + result);
	
			// The warning is captured before checkForError because that method appends lastWarning
			// to the error message. ans is copied aside before these helper queries and put back
			// after them.
			preserveAns();
			captureLastWarning();
			EvalException ex = checkForError(cmd, result);
			restoreAns();
			if (ex != null) throw ex;
			return result;
		} catch (RuntimeException rx) {
			logger.error("Internal error", rx);
			throw new MatlabEngineException2("Internal error", rx);
		}
	}

	protected abstract String evalRaw(String cmd, Charset charSet);

	@Override
	public String getLastWarning() {
		return lastWarning;
	}

	@Override
	public Charset getCharset() {
		return charset;
	}

	@Override
	public MatlabVersion getVersion() {
		return version;
	}

	protected abstract void launchEngine();

	@Override
	public void start() throws MatlabEngineException2 {
		if (!started) {
			launchEngine();
			try {
				String versionString = evaluator.evalDisplay("version");
				version = new MatlabVersion(versionString);
			} catch (MatlabEvalException e) {
				throw new MatlabEngineException2("Unable to determine MATLAB version", e);
			}
			// Set only after the version is read, so a failed query leaves the connection
			// unstarted and a later start launches the engine again.
			started = true;
		}
	}

	@Override
	public boolean isEchoEnabled() {
		return echoEnabled;
	}

	@Override
	public boolean setEchoEnabled(boolean echo) {
		boolean previous = echoEnabled;
		echoEnabled = echo;
		return previous;
	}

	@Override
	public LastError getLastError() {
		String errorVar = "ensoft_temp_lasterror";
		// Copies lasterror into a temporary variable, reads each field through disp, then clears
		// it. Stack indices are 1-based, so a 2-frame stack reads stack(1) and stack(2).
		evaluator.assign(errorVar, "lasterror");
		String message = evaluator.evalDisplay(errorVar + ".message");
		String identifier = evaluator.evalDisplay(errorVar + ".identifier");
		int stackLen = MatlabStrings.parseIntResult(evaluator.evalDisplay("numel(" + errorVar + ".stack)"));
		ArrayList<StackFrame> stack = new ArrayList<>();
		for (int i = 1; i <= stackLen; i++) {
			String stackElem = errorVar + ".stack(" + i + ")";
			String file = evaluator.evalDisplay(stackElem + ".file");
			String name = evaluator.evalDisplay(stackElem + ".name");
			int line = MatlabStrings.parseIntResult(evaluator.evalDisplay(stackElem + ".line"));
			stack.add(new StackFrame(file, name, line));
		}
		evaluator.evalString("clear " + errorVar);
		return new LastError(message, identifier, stack);
	}

	private void clearLastError() {
		evaluator.evalString("lasterr('')");
	}

	private void clearLastWarning() {
		evaluator.evalString("lastwarn('')");
		lastWarning = null;
	}

	/**
	 * Checks for an exception error in the last eval operation.
	 */
	private EvalException checkForError(String cmd, String resultString) {
		try {
			String lastErr = evaluator.evalDisplay("lasterr");
			// wrapInTry sets this variable only in its catch branch, so an error counts only when
			// the flag exists and lasterr is non-empty. Failures of these queries are logged and
			// treated as no error.
			String isEx = "exist('" + exceptionVariableName() + "', 'var')";
			boolean inCatch = MatlabStrings.parseBooleanResult(evaluator.evalDisplay(isEx));
			if (inCatch && !lastErr.isEmpty()) {
				String errorMessage = lastErr;
				if (lastWarning != null) {
					errorMessage = errorMessage + "\n\n" + lastWarning;
				}
				logger.error("error in evalString: " + errorMessage);
				return new EvalException(cmd, resultString, errorMessage);
			}
		} catch (MatlabEvalException e) {
			logger.error("", e);
		}
		return null;
	}

	private void captureLastWarning() {
		/*
		 * Warnings are not errors but can be useful signs of trouble, so record
		 * them.
		 */
		try {
			String lastWarn = evaluator.evalDisplay("lastwarn").trim();
			if (!lastWarn.isEmpty()) {
				logger.warn("warning in evalString: " + lastWarn);
				lastWarning = lastWarn;
			} else {
				lastWarning = null;
			}
		} catch (MatlabEvalException e) {
			logger.error("", e);
		}
	}

	private String wrapInTry(String cmd) {
		// For cmd x=1 this builds: clear ensoft_exception, try, x=1, catch, ensoft_exception = 1;,
		// end. The leading clear removes a flag left over from an earlier call.
		return "clear " + exceptionVariableName() + ", " //
				+ "try, " //
				+ cmd + ", " //
				+ "catch, " //
				+ exceptionVariableName() + " = 1;, " //
				+ "end";
	}

	private void preserveAns() {
		String code = "clear " + ansVariableName() + ", " //
				+ "if exist('ans', 'var'), " //
				+ ansVariableName() + " = ans;, " //
				+ "end";
		evaluator.evalString(code);
	}

	private void restoreAns() {
		String code = "clear ans, if exist('" + ansVariableName() + "', 'var'), " //
				+ "ans = " + ansVariableName() + ", " //
				+ "clear " + ansVariableName() + ", " //
				+ "end";
		evaluator.evalString(code);
	}

	private String ansVariableName() {
		return "ensoft_ans";
	}

	private void checkConnected() throws MatlabEngineException2 {
		if (!started) {
			throw new MatlabEngineException2("Connection hasn't been started");
		} else if (disposed) {
			throw new MatlabEngineException2("Connection has been disposed");
		}
	}
}
