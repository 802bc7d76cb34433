/*
 * Talks to the X server through JNA's Xlib binding. It reads the window manager's client list,
 * fetches a window's WM_NAME, asks the window manager to move or resize a window, and computes a
 * window's position on screen. Each method that opens a display connection closes it before
 * returning or throwing WindowException, so no X state is kept between calls. Xlib failures
 * surface as WindowException, except in moveResizeWindow, which reports the outcome as a boolean.
 */
package com.garravik.module.windowing.linux;

import com.garravik.module.util.LogUtils;
import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.platform.unix.X11;
import com.sun.jna.platform.unix.X11.Atom;
import com.sun.jna.platform.unix.X11.Display;
import com.sun.jna.platform.unix.X11.Window;
import com.sun.jna.platform.unix.X11.XEvent;
import com.sun.jna.platform.unix.X11.XTextProperty;
import com.sun.jna.platform.unix.X11.XWindowAttributes;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.NativeLongByReference;
import com.sun.jna.ptr.PointerByReference;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class XlibUtilities {

    private static final Logger logger = Logger.getLogger(XlibUtilities.class);
    
    /**
     * Manual check: logs every client window's hex id and title, then sends a move/resize request
     * for one fixed id.
     */
    public static void main(String args[]) throws WindowException
    {
    	LogUtils.ensureConsoleAppender();
    	List<Window> windows = XlibUtilities.listClientWindows();
    	for(Window w : windows)
    	{
    		String hex = Integer.toHexString(w.intValue());
    		logger.debug("0x" + hex + ": " + XlibUtilities.getWindowTitle(w));
    	}
    	moveResizeWindow(new Window(19922951), 100, 100, 600, 400);
    }
    
    /**
     * Reads the root window's _NET_CLIENT_LIST and returns its entries as Window objects in the
     * order the property holds them. A non-zero status from XGetWindowProperty, or a null data
     * pointer, throws WindowException after the display is closed.
     */
    public static List listClientWindows() throws WindowException
    {
        X11 x11 = X11.INSTANCE;
        Display display = x11.XOpenDisplay(null);
        Window rootWindow = x11.XDefaultRootWindow(display);
        
        List list = new ArrayList();
		
		/* Get the _NET_CLIENT_LIST from the root window */
        Atom net_client_list= x11.XInternAtom(display, "_NET_CLIENT_LIST", false);

        // Xlib counts the requested length in 32-bit units, so this caps the read at 10000 window
        // ids. Any ids beyond that are reported only through bytes_after.
        int maxWndNum = 10000;
        // offset: WORD's count
        NativeLong offset= new NativeLong(0);
        NativeLong length= new NativeLong(maxWndNum);
        X11.AtomByReference actual_type = new X11.AtomByReference();
        IntByReference actual_format = new IntByReference();
        NativeLongByReference items_nbr = new NativeLongByReference();
        NativeLongByReference bytes_after = new NativeLongByReference();
        PointerByReference data = new PointerByReference();
		
        int ret= x11.XGetWindowProperty(display, rootWindow, net_client_list, offset, length,
                false, new X11.Atom(0L), actual_type, actual_format, items_nbr,
                bytes_after, data);
        
        if (ret != 0) {
            x11.XCloseDisplay(display);
            throw(new WindowException("XGetWindowProperty('_NET_CLIENT_LIST') failed."));
        }
        
        Pointer d=data.getValue();
        if (d == null) {
            x11.XCloseDisplay(display);
            throw(new WindowException("_NET_CLIENT_LIST is not available."));
        }
        int num= items_nbr.getValue().intValue();
        // Each format-32 entry is stored as a native long; with no items, num is 0 and the list
        // comes back empty.
        for (int i = 0; i < num; i++) {
            // Entry i sits i * NativeLong.SIZE bytes into the buffer, so with 8-byte native longs
            // the entry at i = 2 is read at offset 16.
            Window w = new Window(d.getNativeLong((long) i * NativeLong.SIZE).longValue());
            list.add(w);
        }
        // The buffer was allocated by Xlib, so it is released with XFree before the connection
        // closes.
        x11.XFree(d);
        x11.XCloseDisplay(display);
        return list;
    }
    
    
    /**
     * Returns the WM_NAME value as JNA converts it. A zero status from XGetWMName throws
     * WindowException, which WindowHandle catches so it can fall back to xprop.
     */
    public static String getWindowTitle(Window window) throws WindowException
    {
        X11 x11 = X11.INSTANCE;
        Display display = x11.XOpenDisplay(null);
        
		try {
			X11.XTextProperty textProp = new X11.XTextProperty();
			if (x11.XGetWMName(display, window, textProp) == 0)
			    throw(new WindowException("XGetWMName failed."));
			return textProp.value;
		} finally {
			x11.XCloseDisplay(display);
		}
    }
    
    
	/**
	 * It uses _NET_MOVERESIZE_WINDOW atom to moveResize the window.
	 * @param window
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @return true if OK.
	 */
	public static boolean moveResizeWindow(Window window, int x, int y, int width, int height)
	{
        // Does not move the window directly. It builds a _NET_MOVERESIZE_WINDOW client message and
        // sends it to the root window for the window manager to act on.
        X11 x11 = X11.INSTANCE;
        Display disp = x11.XOpenDisplay(null);
        // ResizeRedirect | SubstructureNotify | SubstructureRedirect masks
        NativeLong eventMask = new NativeLong(1835008L);
        XEvent e = new XEvent();
        String atomName = "_NET_MOVERESIZE_WINDOW";
        long flag = 0;
        // Bits 8 to 11 mark which of x, y, width and height are supplied, and an argument of -1
        // leaves its bit clear. For example, (100, 100, 600, 400) gives 0xF00 = 3840, logged as
        // 111100000000, while (60, 60, -1, -1) gives 0x300. The low bits stay 0.
        if(x != -1) flag |= (1L << 8);
        if(y != -1) flag |= (1L << 9);
        if(width != -1) flag |= (1L << 10);
        if(height != -1) flag |= (1L << 11);
        
        logger.info(Long.toBinaryString(flag));
        
        e.xclient.display = disp;
        // ClientMessage event type
        e.xclient.type = 33;
        e.xclient.serial = new NativeLong(0);
        e.xclient.send_event = 1;
        e.xclient.message_type= x11.XInternAtom(disp, atomName, false);
        e.xclient.window = window;
        e.xclient.format = 32;
        e.xclient.data.l[0] = new NativeLong(flag);
        e.xclient.data.l[1] = new NativeLong(x);
        e.xclient.data.l[2] = new NativeLong(y);
        e.xclient.data.l[3] = new NativeLong(width);
        e.xclient.data.l[4] = new NativeLong(height);
        logger.info("setWindowPos: window=" + Long.toHexString(window.longValue())
                + String.format("; x,y,w,h=%1$d,%2$d,%3$d,%4$d", x, y, width, height));
        
        // A zero result means XSendEvent could not send the event. A non-zero result does not show
        // that the window actually moved.
        int result= x11.XSendEvent(disp, 
                x11.XDefaultRootWindow(disp), 
                0,      eventMask, 
                e);
        // XFlush pushes the queued request out before the connection is closed.
        x11.XFlush(disp);
        x11.XCloseDisplay(disp);
        if(result == 0)
        {
            logger.error("setWindowPos: XSendEvent failed (" + atomName + ")");
            return false;
        }
        return true;
	}

	/**
	 * Returns the window's inner size, with its position summed over its ancestors.
	 * getWindowRectangle gives the position relative to the parent, and the loop uses XQueryTree
	 * to step to each parent and add that parent's relative position. Without borders, a client at
	 * (5, 20) inside a frame at (100, 200), whose parent is the root at (0, 0), yields (105, 220)
	 * with the client's own width and height.
	 */
	public static Rectangle getWindowBounds(long windowId) throws WindowException
	{
		X11 x11 = X11.INSTANCE;
		Display display = x11.XOpenDisplay(null);
		Window w = new Window(windowId);
		X11.WindowByReference rootReturn = new X11.WindowByReference();
		X11.WindowByReference parentReturn = new X11.WindowByReference();
		PointerByReference childrenReturn = new PointerByReference();
		IntByReference nchildrenReturn = new IntByReference();
		int x, y, w1, h1;
		try {
			Rectangle rect = getWindowRectangle(x11, display, w);
			x = rect.x;
			y = rect.y;
			w1 = rect.width;
			h1 = rect.height;
			
			// walk up to the root window, adding each parent's offset
			Window root;
			do {
				if(x11.XQueryTree(display, w, rootReturn, parentReturn, childrenReturn, nchildrenReturn) == 0)
				{
					throw new WindowException("XQueryTree failed when getting the window position.");
				}
				root = rootReturn.getValue();
				w = parentReturn.getValue();
				Rectangle rect0 = getWindowRectangle(x11, display, w);
				x += rect0.x;
				y += rect0.y;
			} while (!w.equals(root));

			rect = new Rectangle(x, y, w1, h1);
			logger.debug("Final window position: " + rect);
			return rect;
		} finally {
			x11.XCloseDisplay(display);
		}
	}
	
    /**
     * Converts the attributes into a rectangle moved inward by the border width on each side. For
     * example, x=10, y=10, 100x50 with border 2 becomes (12, 12, 96, 46). A border of zero or less
     * leaves the values unchanged.
     */
    private static Rectangle getWindowRectangle(X11 x11, Display display, Window window) throws WindowException
    {
		Rectangle rect0 = null;
		// The name lookup only feeds a trace message and runs only when debug logging is on.
		if(logger.isDebugEnabled())
		{
			XTextProperty textProp = new XTextProperty();
			x11.XGetWMName(display, window, textProp);
			logger.trace("Window name: " + textProp.value);
		}
		XWindowAttributes attr = new XWindowAttributes();
		if(x11.XGetWindowAttributes(display, window, attr) == 0)
		{
			throw new WindowException("XGetWindowAttributes failed when trying to lookup window position and dimensions.");
		}
		logger.trace("relative x,y=" + attr.x + "," + attr.y);
		logger.trace("relative w,h=" + attr.width + "," + attr.height);
		logger.trace("relative border width=" + attr.border_width);
		int x = attr.x;
		int y = attr.y;
		int w = attr.width;
		int h = attr.height;
		int bw = attr.border_width;
		if(bw > 0)
		{
			x += bw;
			y += bw;
			w -= 2 * bw;
			h -= 2 * bw;
		}
		
		rect0 = new Rectangle(x, y, w, h);
		logger.trace("relative rectangle=" + rect0);
		return rect0;
    }
}
