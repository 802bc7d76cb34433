/*
 * Implements the engine interface by calling each method by name on a ComProxy and casting its
 * result to the declared type. Every byte-array argument gets a zero byte appended first; dispose
 * releases the proxy.
 */
package com.garravik.module.matlab.eng;

import jaltalio.ComException;
import jaltalio.ComProxy;

public class RemoteMatlabEngine implements AbstractMatlabEngine.IMatlabEngine {
	private ComProxy engine = null;
	
	public RemoteMatlabEngine(final ComProxy engineProxy) {
		engine = engineProxy;
	}
	
	public Integer engClose() throws ComException {
		return (Integer) engine.invoke("engClose");
	}
	
	public Integer engEvalString(final byte[] commandString) throws ComException {
		// The command is sent zero-terminated: bytes {'x','=','1'} become {'x','=','1',0}.
		return (Integer) engine.invoke("engEvalString", zeroTerminateBytes(commandString));
	}
	
	public Long engOpen(final byte[] args) throws ComException {
		return (Long) engine.invoke("engOpen", zeroTerminateBytes(args));
	}
	
	public Long engOpenSingleUse(final byte[] startCmd) throws ComException {
		return (Long) engine.invoke("engOpenSingleUse", zeroTerminateBytes(startCmd));
	}
	
	public void engOutputBuffer() throws ComException {
		engine.invoke("engOutputBuffer");
	}
	
	public byte[] getOutputBuffer() throws ComException {
		// The returned buffer is passed through unchanged, with no terminator added or removed.
		return (byte[]) engine.invoke("getOutputBuffer");
	}
	
	public Integer init(final String moniker, final String rootPath) throws ComException {
		return (Integer) engine.invoke("init", moniker, rootPath);
	}
	
	public Integer initSingleUse(final String moniker, final String rootPath) throws ComException {
		return (Integer) engine.invoke("initSingleUse", moniker, rootPath);
	}
	
	/*
	 * Returns a copy of the bytes with a terminating zero byte appended.
	 */
	private byte[] zeroTerminateBytes(final byte[] src) {
		// One byte longer than src; new arrays are zero-filled, so the last byte is already zero
		// before the explicit store.
		final byte[] zeroMatted = new byte[src.length + 1];
		System.arraycopy(src, 0, zeroMatted, 0, src.length);
		zeroMatted[zeroMatted.length - 1] = 0;
		return zeroMatted;
	}
	
	public void dispose() throws ComException {
		if (engine != null) {
			engine.dispose();
		}
	}
}
