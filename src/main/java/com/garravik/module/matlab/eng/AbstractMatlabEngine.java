package com.garravik.module.matlab.eng;

import jaltalio.ComException;

/**
 * Base class for MATLAB engines, with a method to execute Matlab Engine commands.
 */
public abstract class AbstractMatlabEngine {
	
	/**
	 * Marker interface for the MATLAB engine implementations, local or reached through COM.
	 */
	public interface IMatlabEngine {
		Integer init(String moniker, String rootPath) throws ComException;

		Integer initSingleUse(String moniker, String rootPath) throws ComException;

		Long engOpen(byte[] args) throws ComException;

		Long engOpenSingleUse(byte[] startCmd) throws ComException;

		Integer engClose() throws ComException;

		Integer engEvalString(byte[] commandString) throws ComException;

		void engOutputBuffer() throws ComException;

		byte[] getOutputBuffer() throws ComException;

		void dispose() throws ComException;
	}
	
	/**
	 * Get the current engine instance
	 * 
	 * @return the current engine instance
	 */
	public abstract RemoteMatlabEngine getEngine();
	
	/**
	 * Executes the given command string and returns the output.
	 * 
	 * @param commandString
	 *            command to run
	 * @return Output buffer containing the text output by the Matlab command.
	 * @throws MatlabEngineException2
	 *             if the command fails or the engine cannot be reached
	 */
	public byte[] evalString(final byte[] commandString) throws MatlabEngineException2 {
		try {
			// Any nonzero engine status is turned into a MatlabEngineException; this path does not
			// wrap it again.
			if (getEngine().engEvalString(commandString).intValue() != 0) {
				throw new MatlabEngineException("engEvalString failed");
			}
			
			// The output buffer is read in a second remote call after evaluation.
			return fetchOutput();
			
		} catch (final ComException e) {
			// Transport failures are wrapped with an empty message; the cause holds the details.
			throw new MatlabEngineException2("", e);
		}
	}
	
	private byte[] fetchOutput() throws MatlabEngineException2 {
		try {
			return getEngine().getOutputBuffer();
		} catch (final ComException e) {
			throw new MatlabEngineException2("", e);
		}
	}
	
	/**
	 * Disposes any resources used by the engine instance.
	 */
	public abstract void dispose();
}
