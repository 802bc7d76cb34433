/*
 * Charset, raw string evaluation and last-error lookup for a MATLAB target.
 */
package jaltalio;

import java.nio.charset.Charset;

public interface EvalTarget {

	public Charset getCharset();

	public String evalString(String cmd, Charset charset);

	public LastError getLastError();

}
