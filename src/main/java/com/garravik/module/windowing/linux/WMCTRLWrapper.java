/*
 * Drives the wmctrl and xprop command-line tools to list top-level windows, find the active
 * window, read a window's title and class, raise a window, and move or resize it. Each method
 * builds a command string, starts it through ProcessUtils, waits for it to exit and then parses
 * its standard output as text. Nothing is shared between calls except the logger and the compiled
 * line pattern. Window ids go in and come out as ints, and they are written into commands in
 * decimal. Parsed list entries become WindowHandle objects with no class name, which they fetch
 * later through getWindowClass.
 */
package com.garravik.module.windowing.linux;

import com.garravik.module.util.LogUtils;
import com.garravik.module.util.ProcessUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import jaltalio.WindowInfo;

public class WMCTRLWrapper
{
    private final static Logger logger = Logger
        .getLogger(WMCTRLWrapper.class);

    /**
     * For example "0x03a00003  0 box Terminal" gives handle 0x03a00003 and title "Terminal". Lines
     * with fewer than four columns, or with an id that is not exactly eight hex digits, don't
     * match.
     */
    private final static Pattern windowLinePattern = Pattern
        .compile("(0x[\\da-fA-F]{8})\\s+" + // window handle
            "(-?\\d+)\\s+" +       // desktop
            "(\\S+)\\s+" +       // hostname (skipped over)
            "(.+)");        // title

    /**
     * Waits for wmctrl -l to finish, then reads its output line by line. Each line that parses
     * becomes a WindowInfo in the returned raw list, and lines that don't parse are only logged.
     * An IOException while reading ends the loop and returns whatever was collected so far, which
     * may be an empty list.
     */
    protected static List listWindows()
    {
        List list = new ArrayList();
        Process p = ProcessUtils.startProcess("wmctrl -l", null, null);
        
        int retval = -1;
        try
        {
            retval = p.waitFor();
            if(retval != 0)
            {
            }
        } catch(InterruptedException e)
        {
        }
        
        BufferedReader stdoutReader = new BufferedReader(
                        new InputStreamReader(p.getInputStream()));
        try
        {
	        String s = null;
	        while( (s = stdoutReader.readLine()) != null)
	        {
	            WindowInfo wi = parseWindowLine(s);
	            if(wi != null)
	            {
	                list.add(wi);
	                logger.debug("Found window: " + Integer.toHexString(wi.getHandle()) + "\t" + wi.getTitle());
	            }
	        }
        } catch(IOException e)
        {
        	logger.error(e);
        }
        return list;
    }

    
    /**
     * Returns null for a line the pattern rejects, so the caller can skip it. Integer.decode reads
     * the 0x prefix as hex, so "0x03a00003" becomes 60817411. The title is trimmed, and the class
     * name is left null for a later lookup.
     */
    private static WindowInfo parseWindowLine(String line)
    {
        logger.debug("Parsing wmctrl entry: " + line);
        Matcher m = windowLinePattern.matcher(line);
        if(m.matches())
        {
            int handle = Integer.decode(m.group(1)).intValue();
            String title = m.group(4).trim();
            WindowInfo wi = new WindowHandle(title, null, handle);
            return wi;
        } else
        {
            logger.error("Unable to parse wmctrl entry: " + line);
            return null;
        }
    }
    
    
    /**
     * Reads the root window's _NET_ACTIVE_WINDOW through xprop and returns the id from the first
     * line that starts with the expected header, or -1 when no line has it.
     * ProcessUtils.pumpStreams collects the output into byte buffers, which are parsed after
     * waitFor returns.
     */
    protected static int getActiveWindow()
    {
        Process p = ProcessUtils.startProcess("xprop -root _NET_ACTIVE_WINDOW", null,
                null);

        ByteArrayOutputStream stdout = new ByteArrayOutputStream();
        ByteArrayOutputStream stderr = new ByteArrayOutputStream();
        ProcessUtils.pumpStreams(p, new PrintStream(stdout), new PrintStream(
        		stderr));
        
        int retval = -1;
        try
        {
            retval = p.waitFor();
            if(retval != 0)
            {
            }
        } catch(InterruptedException e)
        {
        }
        BufferedReader stdoutReader = new BufferedReader(
                        new InputStreamReader(new ByteArrayInputStream(stdout.toByteArray())));
        try
        {
	        String s;
	        String header = "_NET_ACTIVE_WINDOW(WINDOW): window id # ";
			while ((s = stdoutReader.readLine()) != null) {
				if ( s.startsWith(header))
				{
					// The text after the header is decoded as hex when it has a 0x prefix, so
					// "0x1c00005" gives 29360133. A value Integer.decode rejects throws
					// NumberFormatException out of this method.
					int handle = Integer.decode(s.substring(header.length())).intValue();
					logger.debug("active window: " + handle + "d, " + Integer.toHexString(handle) + "h");
					return handle;
				}
			}
        } catch(IOException e)
        {
        }        
        logger.error("Couldn't find active window.");
        return -1;
    }

    /**
     * The whole trimmed output must match the pattern, which accepts only the STRING property type
     * on a single line. On any other output the raw xprop text is returned and a warning is
     * logged.
     */
    public static String getWindowTitle(int windowId)
    {
        Process p = ProcessUtils.startProcess("xprop -id " + windowId
            + " WM_NAME", null,
            null);

        ByteArrayOutputStream stdout = new ByteArrayOutputStream();
        ByteArrayOutputStream stderr = new ByteArrayOutputStream();
        ProcessUtils.pumpStreams(p, new PrintStream(stdout), new PrintStream(
        		stderr));
        
        int retval = -1;
        try
        {
            retval = p.waitFor();
            if(retval != 0)
            {
            }
        } catch(InterruptedException e)
        {
        }
        
        String ret = stdout.toString();
        Pattern p1 = Pattern.compile("WM_NAME\\(STRING\\) = \"(.+)\"");
        Matcher m1 = p1.matcher(ret.trim());
        if(m1.matches())
        {
            ret = m1.group(1);
            if(ret != null)
            {
                ret = ret.trim();
            }
        } else
        {
            logger.warn("Unable to parse window title from xprop results: " + ret);
        }
        return ret;
    }
    
    /**
     * Returns everything after the first '=' in xprop's WM_CLASS output, untrimmed and with any
     * quotes kept. If the output has no '=', it is returned whole.
     */
    public static String getWindowClass(int windowId)
    {
        Process p = ProcessUtils.startProcess("xprop -id " + windowId
            + " WM_CLASS", null,
            null);

        ByteArrayOutputStream stdout = new ByteArrayOutputStream();
        ByteArrayOutputStream stderr = new ByteArrayOutputStream();
        ProcessUtils.pumpStreams(p, new PrintStream(stdout), new PrintStream(
        		stderr));
        
        int retval = -1;
        try
        {
            retval = p.waitFor();
            if(retval != 0)
            {
            }
        } catch(InterruptedException e)
        {
        }
        
        String ret = stdout.toString();
        logger.debug("Looking up class of window " + Integer.toHexString(windowId));
        int eqPos = ret.indexOf('=');
        if(eqPos >= 0)
        {
            ret = ret.substring(eqPos + 1);
            logger.debug(ret);
        } else
        {
            logger.debug(ret);
        }
        return ret;
    }
    
    /**
     * Returns true only when ProcessUtils.exec reports exit code 0.
     */
    public static boolean setWindowActive(int windowId)
    {
        int ret = ProcessUtils.exec("wmctrl -i -a " + windowId);
        logger.debug("setWindowActive return code: " + ret);
        return (ret == 0);
    }
    
    
    /*
     * This examples moves the WidgetDS window to 60x60:
         wmctrl -r :ACTIVE: -e 0,60,60,-1,-1
        
        input parameters:
        left and top # required # All numbers
     -1 means unchanged
        gravity # required # Number, 0 denotes window manager default, other possible values are in the 
     gravity specification
        width and height # required # All numbers
     -1 means unchanged
    */
    public static boolean setWindowPosition(int windowId, int left, int top, int width, int height)
    {
        // Gravity is always passed as 0. For example, id 12 with 60, 60, -1, -1 builds "wmctrl -i
        // -r 12 -e 0,60,60,-1,-1".
        String parms = String.format("%1$d,%2$d,%3$d,%4$d,%5$d", 0, left, top, width, height);
        String cmd = "wmctrl -i -r " + windowId + " -e " + parms;
        logger.debug("cmd = " + cmd);
        Process p = ProcessUtils.startProcess(cmd, null, null);

        int retval = -1;
        try
        {
            retval = p.waitFor();
            if(retval != 0)
            {
            }
        } catch(InterruptedException e)
        {
        }
        return (0 == p.exitValue());
    }
    
    
    /**
     * Manual check: logs the active window's id and prints the class string of one fixed window
     * id.
     */
    public static void main(String[] args)
    {
    	
        LogUtils.ensureConsoleAppender();
        Random random = new Random(System.currentTimeMillis());
        int count = 600;
        random.nextInt(count);
        
        getActiveWindow();
        int winId = 41943334;
        System.out.println(getWindowClass(winId));
    }

}
