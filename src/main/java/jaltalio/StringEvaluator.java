/*
 * Raw command evaluation with a charset; AbstractConnection supplies evalRaw.
 */
package jaltalio;

import java.nio.charset.Charset;

public interface StringEvaluator {
	
	public String evalString(String cmd, Charset charSet);

}
