package jaltalio;

import org.apache.log4j.Logger;

/**
 * Pattern matching window info.
 */
public abstract class WindowMatcher {

	/**
	 * Not static, so each matcher instance holds its own logger reference.
	 */
	protected Logger logger = Logger.getLogger(WindowMatcher.class);

	/**
	 * Returns whether the window info matches this matcher.
	 */
	public abstract boolean matches(WindowInfo wi);
	
}
