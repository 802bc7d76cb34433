package jaltalio;

/**
 * Describes a window.
 */
public abstract class WindowInfo {
	
	/**
	 * Returns the class name.
	 */
	public abstract String getClassName();
	
	/**
	 * Returns the title text of the window.
	 */
	public abstract String getTitle();
	
	/**
	 * Returns the native window handle.
	 */
	public abstract int getHandle();
}
