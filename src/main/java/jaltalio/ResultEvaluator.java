package jaltalio;

import java.nio.charset.Charset;
import java.util.function.Supplier;

import org.apache.log4j.Logger;

/**
 * Evaluates MATLAB code, taking the result and encoding it using a given character set.
 * Includes convenience methods, such as for printing the result of a non-display function
 * call and defining variables within the MATLAB environment.
 */
public class ResultEvaluator {
	
	private static final Logger logger = Logger.getLogger(ResultEvaluator.class);
	
	private final StringEvaluator evaluator;
	private final Supplier<Charset> charsetSupplier;
	
	public ResultEvaluator(StringEvaluator evaluator, Supplier<Charset> charsetSupplier) {
		this.evaluator = evaluator;
		this.charsetSupplier = charsetSupplier;
	}
	
	public String evalString(String cmd) {
		return evalString(cmd, charsetSupplier.get());
	}
	
	public String evalString(String cmd, Charset charset) {
		return evaluator.evalString(cmd, charset);
	}
	
	public String evalDisplay(String cmd) {
		return evalDisplay(cmd, charsetSupplier.get());
	}
	
	/**
	 * Evaluates a MATLAB command and returns the result with any trailing newline stripped away.
	 * @param cmd A MATLAB statement to execute
	 * @param charset A character set to use when decoding the result
	 * @return The evaluated statement, converted to a string
	 */
	public String evalDisplay(String cmd, Charset charset) {
		// Wrapping in disp makes MATLAB print the value itself, without the "name =" header.
		String wrapinquery = "disp(" + cmd + ")";
		return stripTrailingNewline(evaluator.evalString(wrapinquery, charset));
	}
	
	/**
	 * Sets a MATLAB variable to a value.
	 * @param var The name of the variable to set
	 * @param value A MATLAB statement to execute
	 */
	public void assign(String var, String value) {
		assign(var, value, charsetSupplier.get());
	}
	
	/**
	 * Sets a MATLAB variable to a value.
	 * @param var The name of the variable to set
	 * @param value A MATLAB statement to execute
	 * @param charset A character set to use when decoding the operation result
	 */
	public void assign(String var, String value, Charset charset) {
		String assigncode = var + " = " + value;
		evaluator.evalString(assigncode, charset);
	}
	
	private static String stripTrailingNewline(String resultString) {
		if(!resultString.isEmpty()) {
			if(resultString.endsWith("\n")) {
				// Only one newline is removed, which is the one disp appends.
				resultString = resultString.substring(0, resultString.length() - 1);
			} else {
				logger.warn("Non-empty result string does not end in a newline character: "
						+ resultString);
				// Logs the numeric char codes of the last few characters so invisible line endings
				// such as CR can be seen.
				logger.warn("Last bytes of result string: " + describeTail(resultString, 4));
			}
		}
		return resultString;
	}

	private static String describeTail(String s, int bytes) {
		StringBuilder buf = new StringBuilder();
		buf.append("[");
		
		// For example, "abcdef" with 4 gives "[... 99, 100, 101, 102]".
		int i = Math.max(0, s.length() - bytes);
		if(i > 0) {
			buf.append("... ");
		}
		while(i < s.length()) {
			buf.append((int) s.charAt(i++));
			if(i < s.length()) {
				buf.append(", ");
			}
		}
		
		buf.append("]");
		return buf.toString();
	}
}
