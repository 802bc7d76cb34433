package jaltalio;

/**
 * A model that the program opened in MATLAB, and what is to happen to unsaved changes when it is
 * closed (1 save, 0 discard, -1 ask the user).
 */
public class OpenSystemInfo {

	private final String name;

	private final String path;

	/**
	 * The flag starts at -1, so the user is asked unless a caller sets 1 or 0.
	 */
	private int saveFlag = -1;

	public OpenSystemInfo(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public int getSaveFlag() {
		return saveFlag;
	}

	/**
	 * There is no range check, so any int is stored as given.
	 */
	public void setSaveFlag(int saveFlag) {
		this.saveFlag = saveFlag;
	}
}
