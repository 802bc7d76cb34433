/*
 * Runs MATLAB commands in the current JVM through com.mathworks.jmi.Matlab. init and engOpen only
 * report whether MATLAB is available, close and dispose do nothing, and each engEvalString
 * replaces the text that getOutputBuffer returns.
 */
package com.garravik.module.matlab.eng;

import com.mathworks.jmi.Matlab;

public class LocalMatlabEngine implements AbstractMatlabEngine.IMatlabEngine {
	private final Matlab matlab;
	/**
	 * Result of the last eval plus a newline, or the error message after a failure.
	 */
	private String output;
	
	public LocalMatlabEngine() {
		matlab = new Matlab();
		output = "";
	}
	
	public Integer init(final String moniker, final String rootPath) {
		return new Integer(Matlab.isMatlabAvailable() ? (0) : (1)); // 0 on success,
		// 1 on error
	}
	
	public Integer initSingleUse(final String moniker, final String rootPath) {
		return init(moniker, rootPath);
	}
	
	public void dispose() {
	}
	
	public Long engOpen(final byte[] args) {
		// non-zero on success, 0 on failure
		final Long result = new Long((Matlab.isMatlabAvailable()) ? (1) : (0));
		
		return result;
	}
	
	public Long engOpenSingleUse(final byte[] args) {
		return engOpen(args);
	}
	
	public Integer engClose() {
		return new Integer(0); // 0 on success
	}
	
	public Integer engEvalString(final byte[] command) {
		int result;
		// Decoded with the platform default charset, which getOutputBuffer also uses to encode.
		final String commandString = new String(command);
		try {
			output = matlab.eval(commandString) + "\n";
			result = 0;
		} catch (final Exception e) {
			output = e.getMessage();
			result = 1; // 0 for success, 1 for failure.
		}
		
		return new Integer(result);
	}
	
	public void engOutputBuffer() {
		output = "";
	}
	
	public byte[] getOutputBuffer() {
		return output.getBytes();
	}
}
