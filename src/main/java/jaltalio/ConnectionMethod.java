package jaltalio;

/**
 * Implementations of this interface define strategies for how to connect 
 * to the underlying MATLAB engine. For example, via a MATLAB installation
 * directory or via a running JMI session.
 * 
 */
interface ConnectionMethod {

	/**
	 * Connects to the MATLAB engine
	 */
	MatlabEngine connect(ToolInstallation cb, boolean useStartupCommand);

	/**
	 * Checks if this ConnectionMethod is compatible with the given MATLAB install
	 */
	boolean isCompatible(MatlabEngine engine, ToolInstallation cb);

}
