package jaltalio;

/**
 * Run by an IniConfig just before it writes its file, so that values kept elsewhere (window
 * bounds, divider positions) can be put into their settings first.
 */
public abstract class SaveHandler {
	/**
	 * Settings changed on the given config here are part of the write that follows.
	 */
	public abstract void onEvent(IniConfig config);
}
