/*
 * Gives static access to the native window system through one platform instance, chosen when the
 * class loads: MSWindowTools on Windows, WindowManager otherwise. Each public static method
 * forwards to that instance's protected abstract operation. filter then narrows any window list
 * with a WindowMatcher.
 */
package jaltalio;

import com.garravik.module.platform.Platform;
import com.garravik.module.windowing.linux.WindowManager;
import com.garravik.module.windowing.mswindows.MSWindowTools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Accesses the native window system.
 */
public abstract class WindowSystem {

	private static final Logger logger = Logger.getLogger(WindowSystem.class);
	
	/** Platform dependent tools. */
	private static WindowSystem instance;
	
	static {
		// The platform is checked only here, so every later call uses the same implementation.
		if (Platform.isWindows()) {
			instance = new MSWindowTools();
		} else {
			instance = new WindowManager();
		}
	}
	
	/**
	 * Activates a window.
	 */
	public static boolean activate(WindowInfo wi) {
		return instance.activateWindow(wi);
	}

	/**
	 * Moves and resizes the window.
	 */
	public static boolean moveResize(WindowInfo wi, int x, int y, int width, int height) {
		return instance.moveResizeWindow(wi, x, y, width, height);
	}

	/**
	 * Gets all windows.
	 */
	public static List listWindows() {
		return instance.listAllWindows();
	}
	
	/**
	 * Returns a filtered copy of the window list.
	 */
	public static List filter(List list, WindowMatcher w) {
		List l2 = new ArrayList();
		// The list is raw-typed, so any element that is not a WindowInfo makes the cast throw
		// ClassCastException; the input list is left unchanged and order is kept.
		for (Iterator I = list.iterator(); I.hasNext();) {
			WindowInfo wi = (WindowInfo) I.next();
			if (w.matches(wi))
				l2.add(wi);
		}
		return l2;
	}

	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
	// platform dependent implementation
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 

	protected abstract boolean activateWindow(WindowInfo wi);
	protected abstract boolean moveResizeWindow(WindowInfo wi, int x, int y, int width,
			int height);
	protected abstract List listAllWindows();

}
