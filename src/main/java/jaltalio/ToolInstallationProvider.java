package jaltalio;

/**
 * Supplies a tool installation; the return value may be ToolInstallation.EMPTY.
 */
public interface ToolInstallationProvider {

	/**
	 * @return the tool installation
	 */
	public ToolInstallation getInstallation();

}
