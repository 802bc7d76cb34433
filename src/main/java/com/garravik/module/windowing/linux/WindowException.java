package com.garravik.module.windowing.linux;

/**
 * Thrown when the native window system (Xlib) cannot carry out a window request.
 */
public class WindowException extends Exception {

	/**
	 * Checked, so every caller has to deal with a failed window request.
	 */
	public WindowException(String message) {
		super(message);
	}
}
