/*
 * Wraps a native integer window handle and fetches the window's title, class name and process id
 * through JNI functions in the "WindowHandle" library. Each value is looked up on first request
 * and cached. Equality and hashing use only the handle, so two wrappers of the same window are
 * equal whatever they have cached.
 */
package com.garravik.module.windowing.mswindows;

import jaltalio.WindowInfo;

public class MSWindowHandle extends WindowInfo {

	private int handle;
	private String title = null;
	private String className = null;
	private int processId;

	static {
		// Runs once when the class is initialized, and must run before any native method below can
		// be linked.
		System.loadLibrary("WindowHandle");
	}


	protected MSWindowHandle(int handle) {
		this.handle = handle;
		// Process id 0 is what getProcessId reads as "not fetched yet".
		this.processId = 0;

	}

	private static native int _getWindowProcId(int handle);

	private static native String _getClassName(int handle);

	private static native String _getWindowTitle(int handle);

	@Override
	public String getTitle() {
		// Null means not fetched; if the native call also yields null, the field stays unset and
		// the lookup repeats on the next call.
		if (title == null) {
			title = _getWindowTitle(handle);
		}
		return title;
	}

	@Override
	public String getClassName() {
		if (className == null) {
			className = _getClassName(handle);
		}
		return className;
	}

	public int getProcessId() {
		// Zero doubles as "unfetched", so a native result of 0 is queried again on every call.
		if (processId==0) {
			processId = _getWindowProcId(handle);
		}

		return processId;
	}

	@Override
	public int getHandle()
	{
		return handle;
	}
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Building the string triggers all three native lookups if they have not run yet.
		sb.append("Handle: " + Integer.toString(getHandle()) + "\n");
		sb.append("Title: " + getTitle() + "\n");
		sb.append("ClassName: " + getClassName() + "\n");
		sb.append("PID: " + Long.toString(getProcessId()) + "\n");
		return sb.toString();
	}

	@Override
	public boolean equals(Object obj) {
		// Comparing exact classes means a subclass instance never equals an MSWindowHandle, and
		// the reverse holds too.
		if (obj == null || ! this.getClass().equals(obj.getClass())) {
			return false;
		}
		final MSWindowHandle other = (MSWindowHandle) obj;

		return this.handle == other.handle;
	}

	@Override
	public int hashCode() {
		return handle;
	}

}
