/*
 * Implements the window-system operations by calling native functions from the "WindowTools"
 * library, passing window handles as ints. listAllWindows walks the native window chain from the
 * top window onward. Activation and move/resize return false for a zero handle without making a
 * native call.
 */
package com.garravik.module.windowing.mswindows;

import java.util.ArrayList;
import java.util.List;

import jaltalio.WindowInfo;
import jaltalio.WindowSystem;

public class MSWindowTools extends WindowSystem {

	static {
		System.loadLibrary("WindowTools");
	}

	private static native int NATIVEgetTopWindow ();
	private static native int NATIVEgetNextWindow (int handle);
	private static native boolean NATIVEsetWindowActive (int handle);
	private static native boolean NATIVEsetWindowPos (int handle, int x, int y, int w, int h);

	@Override
	protected boolean activateWindow (WindowInfo window) {
		// A handle of 0 is treated as "no window".
		if (window.getHandle() != 0)
			return NATIVEsetWindowActive(window.getHandle());
		else
			return false;
	}

	@Override
	protected boolean moveResizeWindow(WindowInfo window, int x, int y, int w, int h) {
		if (window.getHandle() != 0)
			return NATIVEsetWindowPos(window.getHandle(), x, y, w, h);
		else
			return false;
	}

	@Override
	protected List listAllWindows() {
		List list = new ArrayList(); 

		// Enumeration stops at the first zero handle, so a zero top window gives an empty list.
		// Each handle is wrapped in a new MSWindowHandle, whose details are fetched only when
		// asked for.
		WindowInfo currentWindow = new MSWindowHandle(NATIVEgetTopWindow());
		while (currentWindow.getHandle() != 0) {
			list.add(currentWindow);
			currentWindow = new MSWindowHandle(NATIVEgetNextWindow(currentWindow.getHandle()));
		}

		return list;
	}
}
