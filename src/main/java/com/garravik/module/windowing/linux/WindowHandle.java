/*
 * Represents one X window by its id and caches its title and class name. Each is looked up on
 * first request, and looked up again on later requests while the lookup keeps returning null.
 * Titles come from Xlib, with xprop as a fallback, and class names come only from xprop. Two
 * handles of the same class are equal when they wrap equal windows.
 */
package com.garravik.module.windowing.linux;

import com.sun.jna.platform.unix.X11.Window;

import org.apache.log4j.Logger;

import jaltalio.WindowInfo;

public class WindowHandle extends WindowInfo 
{

	private static Logger logger = 
				Logger.getLogger(WindowHandle.class);
	
	private String title;
	private String className;
	private Window window;
	private int state;
	
	protected WindowHandle(String w, String c, int n) {
		title = w;
		className = c;
		window = new Window(n);
		state = 0;
	}
	
	protected WindowHandle (Window w)
	{
		title = null;
		className = null;
		window = w;
		state = 0;
	}
	
	/**
	 * A WindowException from Xlib is logged and the xprop result is used instead. Whatever that
	 * lookup returns is cached.
	 */
	@Override
	public String getTitle() {
		if(null == title)
		{
			try {
				title = XlibUtilities.getWindowTitle(window);
			} catch (WindowException e) {
				logger.error("Unable to get window title via Xlib; falling back to WMCTRLWrapper", e);
				title = WMCTRLWrapper.getWindowTitle(getHandle());
			}
		}
		return title;
	}
	
	@Override
	public String getClassName() {
		if(null == className)
		{
			className = WMCTRLWrapper.getWindowClass(window.intValue());
		}
		return className;
	}
	
	@Override
	public int getHandle() {
		return window.intValue();
	}
	
	/**
	 * Forces both lazy lookups, so calling toString can start external processes.
	 */
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("Handle: ").append(Integer.toString(getHandle()));
		sb.append("\n");
		sb.append("Title: ").append(getTitle());
		sb.append("\n");
		sb.append("ClassName: ").append(getClassName());
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * Requires exactly the same runtime class, so a subclass instance never equals a plain
	 * WindowHandle. The cached title and class are ignored.
	 */
	@Override
	public boolean equals(Object o)
	{
		if(null == o) return false;
		if(!getClass().equals(o.getClass()))
		{
			return false;
		}
		WindowHandle h = (WindowHandle)o;
		return (this.window == h.window)
			|| (this.window != null && this.window.equals(h.window));
	}
	
	@Override
	public int hashCode() {
		return window.intValue();
	}
}
