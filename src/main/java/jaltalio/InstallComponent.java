package jaltalio;

/**
 * Installable components, each with the registry value name that records
 * whether it is installed.
 */
public enum InstallComponent {

	/**
	 * The constructor argument is the registry value name under the Components subkey, not a
	 * display name.
	 */
	SIMMERGE("SimDiff 4"), DESKTOP_SHORTCUT("DesktopShortcut"), SAMPLE_MODELS("SampleModels"), START_MENU("StartMenu");
	
	public final String registryName;

	InstallComponent(String registryName) {
		this.registryName = registryName;
	}
}
