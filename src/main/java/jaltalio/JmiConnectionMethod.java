/*
 * Connects to MATLAB through JMI on a stored port instead of an installation directory: the engine
 * gets a null root, and connect ignores both its arguments.
 */
package jaltalio;

class JmiConnectionMethod implements ConnectionMethod {
	final int port;

	public JmiConnectionMethod(int port) {
		this.port = port;
	}
	
	public MatlabEngine createJmiInterface() {
		MatlabSession.LOGGER.info("MATLAB installation: JMI");

		MatlabSession.LOGGER.info("Initializing MatlabInterface...");
		MatlabConnectionFactory connection = MatlabConnectionFactory.createJmi(port);
		MatlabEngine interfaceObj = new MatlabEngine(connection, null);
		MatlabSession.LOGGER.info("Finished initializing MatlabInterface.");
		
		MatlabSession.configureSession(interfaceObj);
		
		return interfaceObj;
	}

	/**
	 * Used for a JMI install
	 */
	@Override
	public MatlabEngine connect(ToolInstallation cb, boolean useStartupCommand) {
		return createJmiInterface();
	}

	@Override
	public boolean isCompatible(MatlabEngine engine, ToolInstallation cb) {
		// Accepting every engine lets MatlabSession reuse the existing JMI session.
		return true;
	}
}
