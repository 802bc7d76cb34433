package jaltalio;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class Evaluator {

	private final static Logger logger = Logger.getLogger(Evaluator.class);

	private final EvalTarget target;

	private boolean echoEnabled = false;

	/**
	 * MATLAB syntax-error identifiers; when one of them is the last error, evalCheckingErrors
	 * throws.
	 */
	private static Set<String> ignoredWarnings = new HashSet<>(
			Arrays.asList("MATLAB:m_illegal_reserved_keyword_usage", "MATLAB:m_invalid_lhs_of_assignment",
					"MATLAB:m_improper_grouping"));

	public Evaluator(EvalTarget evaled) {
		target = evaled;
	}

	public boolean isEchoEnabled() {
		return echoEnabled;
	}

	public void setEchoEnabled(boolean echoEnabled) {
		this.echoEnabled = echoEnabled;
	}

	public Charset getCharset() {
		return target.getCharset();
	}

	public String evalCommand(String cmd) {
		return evalString(cmd, target.getCharset());
	}

	public String evalString(String cmd, Charset charset) {
		return evalInContext(cmd, charset);
	}

	/**
	 * Evaluates the expression passed in (wrapped in a 'disp()' call) using the
	 * target's character set.
	 * 
	 * @see #evalCheckingErrors(String, Charset)
	 */
	public String evalCheckingErrors(String cmd) throws EvalException {
		return evalCheckingErrors(cmd, target.getCharset());
	}

	/**
	 * Evaluates the expression passed in (wrapped in a 'disp()' call) but
	 * throws an exception if the identifier of the last error is one of
	 * "ignoredWarnings". Otherwise the result is returned without its trailing
	 * newline.
	 */
	public String evalCheckingErrors(String cmd, Charset charset) throws EvalException {
		String wrapinquery = "disp(" + cmd + ")";
		String resultString = evalInContext(wrapinquery, charset);
		// Reads the last error even after a successful call, so a stale identifier left by an
		// earlier command can still cause a throw.
		LastError last = target.getLastError();
		String lastId = last.getIdentifier().trim();
		if (ignoredWarnings.contains(lastId)) {
			throw new EvalException(wrapinquery, resultString, last.getMessage());
		} else {
			return stripTrailingNewline(resultString);
		}
	}

	public void assign(String var, String value) {
		assign(var, value, target.getCharset());
	}

	/**
	 * Wrapper that assigns a MATLAB expression to a variable.
	 * 
	 * @param var
	 *            the name of the variable
	 * @param value
	 *            the MATLAB expression to assign
	 * @param charset
	 *            the character set used for the evaluation
	 */
	public void assign(String var, String value, Charset charset) {
		String assigncode = var + " = " + value;
		evalInContext(assigncode, charset);
	}

	private String evalInContext(String code, Charset charset) {
		if (isEchoEnabled()) {
			// With echo on, the code runs through evalin in the base workspace, so variables land
			// where the user sees them.
			code = BaseWorkspaceWrapper.wrapInBaseEvalin(code);
		}
		return target.evalString(code, charset);
	}

	private static String stripTrailingNewline(String resultString) {
		if (!resultString.isEmpty()) {
			if (resultString.endsWith("\n")) {
				resultString = resultString.substring(0, resultString.length() - 1);
			} else {
				logger.warn("Non-empty result string does not end in a newline character: " + resultString);
				logger.warn("Last bytes of result string: " + describeTail(resultString, 4));
			}
		}
		return resultString;
	}

	private static String describeTail(String s, int bytes) {
		StringBuilder buf = new StringBuilder();
		buf.append("[");

		// Starts at most the given count of characters from the end; shorter strings are shown
		// whole without an ellipsis.
		int i = Math.max(0, s.length() - bytes);
		if (i > 0) {
			buf.append("... ");
		}
		while (i < s.length()) {
			buf.append((int) s.charAt(i++));
			if (i < s.length()) {
				buf.append(", ");
			}
		}

		buf.append("]");
		return buf.toString();
	}
}
