/*
 * Maps the abstract WindowSystem operations onto the Linux helpers. Activating and moving go
 * through wmctrl. Listing reads the client list through Xlib and falls back to parsing wmctrl
 * output if that throws. A handle of 0 is rejected with false before any command runs.
 */
package com.garravik.module.windowing.linux;

import com.sun.jna.platform.unix.X11.Window;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import jaltalio.WindowInfo;
import jaltalio.WindowSystem;

public class WindowManager extends WindowSystem {

	private static Logger logger = 
			Logger.getLogger(WindowManager.class);
	
    public WindowManager()
    {
        super();
    }
    
    private static boolean activateWindow(int winHandle)
    {
        return WMCTRLWrapper.setWindowActive(winHandle);
    }

	private static boolean moveResizeWindow(int winHandle, int left, int top
		, int width, int height) {
        return WMCTRLWrapper.setWindowPosition(winHandle, left, top, width, height);
	}
	
    @Override
    protected boolean activateWindow(WindowInfo wi)
    {
        int handle = wi.getHandle();
        if(handle != 0)
        {
            return activateWindow(handle);
        } else
        {
            return false;
        }
    }
    
	@Override
	protected boolean moveResizeWindow(WindowInfo wi, int left, int top, int width, int height) {
        int handle = wi.getHandle();
        if(handle != 0)
        {
            return moveResizeWindow(handle, left, top, width, height);
        } else
        {
            return false;
        }
	}

    /**
     * Each Xlib window is wrapped in a WindowHandle whose title and class are fetched lazily. On
     * WindowException the list is replaced by the wmctrl result, whose entries already carry their
     * titles.
     */
    @Override
    protected List listAllWindows()
    {
    	List list = new ArrayList();
    	try {
	    	List windows = XlibUtilities.listClientWindows();
	    	for(Iterator i = windows.iterator(); i.hasNext(); )
	    	{
	    		list.add(new WindowHandle((Window)i.next()));
	    	}
    	} catch(WindowException e)
    	{
    		logger.error("Unable to list windows via Xlib; falling back to WMCTRLWrapper", e);
    		list = WMCTRLWrapper.listWindows();
    	}
    	return list;
    }
    
}
