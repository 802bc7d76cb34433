/*
 * Base for handlers that show one model element in Simulink and place its window on screen.
 * display sets the engine, lets the subclass open the element through applyElement, and finds the
 * window by title if no handle is known yet. It then moves and resizes the window, clears change
 * highlighting and calls refresh. Window lookup builds candidate titles with TitleFormatter and
 * matches them against the open windows. When the choice is ambiguous, it confirms a candidate by
 * activating it and polling the engine's current system. Subclasses supply applyElement and
 * refresh and share the engine, options and windowHandle fields.
 */
package jaltalio;

import com.garravik.module.platform.Platform;
import com.garravik.module.matlab.eng.MatlabEngineException2;
import com.garravik.module.util.FileNameUtils;
import com.garravik.module.windowing.linux.WindowException;
import com.garravik.module.windowing.linux.XlibUtilities;
import com.garravik.product.simmerge.SimMergeUtils;

import java.awt.AWTException;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This class is responsible for the work of displaying a Simulink window for a single element.
 */
public abstract class SimulinkWindowHandler {

    private static Logger logger = Logger.getLogger(SimulinkWindowHandler.class);
    /**
     * The LabelStyle constants also read these static bundles, so the title prefixes come from the
     * English and Japanese messages loaded here.
     */
    final static LocalizedMessages japaneseMessages = new LocalizedMessages(Locale.JAPANESE);
    final static LocalizedMessages englishMessages = new LocalizedMessages(Locale.ENGLISH);
    protected MergeTreeSpec options;
    protected MatlabEngine engine;
    /**
     * Platform-dependent identifier of a window.
     */
    public WindowInfo windowHandle;

    public SimulinkWindowHandler(MergeTreeSpec options) {
        this.options = options;
        // windowHandle stays null until a lookup succeeds; display and setWindowPosition both test
        // for null before using it.
        windowHandle = null;
    }

    protected final File getModelFile() {
        return options.file;
    }

    protected void saveModelAs(File file, ProgressReporter progress) {
        SimulinkModelUtil.highlightModel(engine, file, options.context, progress);
    }

    protected void saveModel(ProgressReporter progress) {
        SimulinkModelUtil.openAndHighlight(engine, getModelFile(), options.context, progress);
    }

    protected final String getModelName() {
        return FileNameUtils.removeExtension(getModelFile().getName());
    }

    /**
     * Shows the element in Simulink and moves its window to the given position.
     */
    public void display(MatlabEngine engine, Rectangle position, ProgressReporter progress) {
        // The engine must be set before applyElement, because subclasses make their MATLAB calls
        // through the engine field.
        setEngine(engine);
        applyElement(progress);
        // A handle found on an earlier call is reused. The lookup runs only when no handle is
        // known and the engine reports the WINDOW_HANDLE feature, and it searches with the path
        // from createRoot.
        if (windowHandle == null) {
            // No window known yet; look it up by its title.
            if (engine.hasFeature(SimFeature.WINDOW_HANDLE)) {
                SimulinkModelUtil.highlightModel(engine, getModelFile(), options.context, progress);
                windowHandle = findWindow(getModelName(), SessionState.getInstance().getLazyCache().createRoot());
            }
        }
        setWindowPosition(position);
        SimulinkModelUtil.unhiliteChange(getModelName(), engine);
        refresh();
    }

    /**
     * Shows the element represented by this handler.
     */
    protected abstract void applyElement(ProgressReporter progress);

    /**
     * Close this window.
     */
    public void closeWindow() {
        if (windowHandle != null) {
            WindowSystem.activate(windowHandle);
        }
    }

    /**
     * Give this window handler a MATLAB engine to use.
     */
    public void setEngine(MatlabEngine engine) {
        this.engine = engine;
    }

    public void setWindowPosition(Rectangle position) {
        if (windowHandle == null) {
            logger.error("Unable to set window positions. Window handle is null.", new NullPointerException());
            return;
        }

        if (position == null) {
            logger.error("Unable to set window positions. Given window positions is null.", new NullPointerException());
            return;
        }
        
        logger.debug("Window handle: " + windowHandle.toString());
        logger.info("Setting Simulink window position to: " + position.toString());
        WindowSystem.moveResize(windowHandle, (int) position.getX(), (int) position.getY(), (int) position.getWidth(), (int) position.getHeight());
    }

    /**
     * Force a refresh of the window, if possible.
     */
    protected abstract void refresh();
    
    protected void closeOpenParents(ElementPath path) {
        // Example: for model m and an element path whose toString is a/b, p is 'm/a/b'. The MATLAB
        // loop turns Open off on m/a/b, then m/a, then m, and stops when get_param returns an
        // empty Parent. A null or root path closes only the model itself. The MATLAB try wraps the
        // loop, so an error inside it ends the loop within MATLAB.
        String modelPath = getModelName();
        if (path != null) {
            if (!path.isRoot()) {
                modelPath += "/" + path.toString();
            }
        }
        // Single quotes are doubled to keep the path a valid MATLAB string literal.
        String command = //
        "try, p = '" + modelPath.replace("'", "''") + "';" + //
                "while ~strcmp(p,''), " + //
                "set_param(p, 'Open', 'off'); " + //
                "p = get_param(p, 'Parent'); " + //
                "end, " + //
                "end";
        engine.execute(command);
    }

    protected WindowInfo findWindowByTitle(List candidates, String title, WindowMatcher matcher) {
        // Candidates matching both the title matcher and the caller's matcher are tried first;
        // those matching the title alone are the fallback.
        WindowMatcher titleMatcher = new ClassNameMatcher(title);
        List filtered = WindowSystem.filter(candidates, new AllOfMatcher(new WindowMatcher[] { titleMatcher,
                matcher }));
        WindowInfo handle = selectFirstWindow(filtered);
        if (handle == null) {
            filtered = WindowSystem.filter(candidates, titleMatcher);
            handle = selectFirstWindow(filtered);
        }
        if (handle == null) {
            logger.info("Unable to bring window to foreground by title: " + title);
        }
        return handle;
    }

    private WindowInfo selectFirstWindow(List windows) {
        // The first window, if any, is activated before it is returned; an empty list yields null
        // with no activation.
        WindowInfo result = null;
        if (windows.size() > 0) {
            WindowInfo candidate = (WindowInfo) windows.get(0);
            if (windows.size() > 1) {
                logger.warn("Multiple windows found.  The first one was returned.  Title: " + candidate.getTitle());
            }
            WindowSystem.activate(candidate);
            result = candidate;
        }
        return result;
    }

    /**
     * Find a window to correspond to this object.
     * 
     * @param modelName
     *            - model name, no suffix.
     * @param path
     * @return window, or null if not found
     */
    protected WindowInfo findWindow(String modelName, ElementPath path) {
        List windows = WindowSystem.listWindows();
        // Candidate titles come in formatAll's order, and that order sets the order of the
        // preferred and fallback lists below.
        List titles = TitleFormatter.formatAll(modelName, path);
        Set titleSet = new HashSet(titles);
        Map matches = new HashMap();
        for (Iterator it = windows.iterator(); it.hasNext();) {
            WindowInfo window = (WindowInfo) it.next();
            String title = window.getTitle().trim();
            // Titles are compared after trimming, and only the first open window with a given
            // title is kept, so later windows with an identical title are never considered.
            if (titleSet.contains(title) && !matches.containsKey(title)) {
                matches.put(title, window);
            }
        }
        ArrayList preferredWindows = new ArrayList();
        ArrayList fallbackWindows = new ArrayList();
        // A title that appears more than once in titles adds its window once per occurrence, and
        // each occurrence counts toward the preferred-list size tested next.
        for (Iterator it = titles.iterator(); it.hasNext();) {
            String title = (String) it.next();
            if (matches.containsKey(title)) {
                WindowInfo window = (WindowInfo) matches.get(title);
                if (WindowPreferenceRules.instance.isPreferred(window)) {
                    preferredWindows.add(window);
                } else {
                    fallbackWindows.add(window);
                }
            }
        }
        // When exactly one preferred window exists, it is activated and returned without checking
        // the current system. When there are none or several, each candidate is probed, preferred
        // ones first.
        if (preferredWindows.size() == 1) {
            //Simplest case
            WindowInfo chosen = (WindowInfo) preferredWindows.get(0);
            WindowSystem.activate(chosen);
            return chosen;
        }
        for (Iterator it = preferredWindows.iterator(); it.hasNext();) {
            WindowInfo window = (WindowInfo) it.next();
            if (isMatchingWindow(window, modelName, path)) {
                return window;
            }
        }
        for (Iterator it = fallbackWindows.iterator(); it.hasNext();) {
            WindowInfo window = (WindowInfo) it.next();
            if (isMatchingWindow(window, modelName, path)) {
                return window;
            }
        }
        // Reaching this point means no candidate was confirmed. The rejected windows are logged
        // and null is returned, so display leaves windowHandle null.
        logger.warn("Unable to decide on a Simulink window for " + modelName + "/" + path
                + ", list of rejected candidates follows:");
        for (Iterator it = preferredWindows.iterator(); it.hasNext();) {
            WindowInfo window = (WindowInfo) it.next();
            logger.warn("  Rejected (preferred): " + window.toString());
        }
        for (Iterator it = fallbackWindows.iterator(); it.hasNext();) {
            WindowInfo window = (WindowInfo) it.next();
            logger.warn("  Rejected (fallback): " + window.toString());
        }
        return null;
    }

    private boolean isMatchingWindow(WindowInfo windowHandle, String modelName, ElementPath path) {
        // The expected value uses the same abbreviated form as window titles, which matches the
        // formatPath result it is compared against.
        String pathString = TitleFormatter.formatWithPath(modelName, path);
        WindowSystem.activate(windowHandle);
        // On Linux the window is also clicked after activation, before polling starts.
        if (Platform.isLinux()) {
            clickWindow(windowHandle);
        }
        long t0 = System.currentTimeMillis();
        long elapsed = 0;
        String resultRaw;
        try {
            // Polls every 10 ms until the formatted current system equals the expected path or
            // more than 500 ms have passed; the check always runs at least once. An empty result,
            // or the two-character text '', ends the probe at once with false.
            do {
                SimMergeUtils.sleep(10);
                resultRaw = engine.getCurrentSystem();
                if (resultRaw.equals("") || resultRaw.equals("''")) {
                    return false;
                }
                resultRaw = formatPath(resultRaw);
                elapsed = System.currentTimeMillis() - t0;
            } while (elapsed <= 500 && !resultRaw.trim().equals(pathString));
            if (!resultRaw.trim().equals(pathString)) {
                return false;
            } else {
                return true;
            }
        } catch (NullPointerException e) {
            return false;
        } catch (MatlabEngineException2 e) {
            logger.warn(e);
            return false;
        }
    }

    private void clickWindow(WindowInfo windowHandle) {
        Point mouseStart = MouseInfo.getPointerInfo().getLocation();
        Rectangle windowRect;
        try {
            // Without the window bounds there is no point to click, so the method returns without
            // moving the mouse.
            windowRect = XlibUtilities.getWindowBounds(windowHandle.getHandle());
        } catch (WindowException ex) {
            logger.error("Unable to get Window position; won't attempt to click.", ex);
            return;
        }
        Robot robot;
        try {
            robot = new Robot();
        } catch (AWTException e) {
            robot = null;
            logger.error("Linux platform does not permit control by Robot", e);
        }
        if (null != robot) {
            BufferedImage screenCapture1 = robot.createScreenCapture(windowRect);
            Point bottomLeftCorner = windowRect.getLocation();
            // The click point is one pixel in from the left edge and 24 pixels above the bottom. A
            // window at (100, 200) with height 400 is clicked at (101, 576); a window shorter than
            // 24 pixels is clicked on its top row.
            bottomLeftCorner.translate(1, Math.max(0, windowRect.height - 24));
            logger.info("Clicking on " + bottomLeftCorner);
            robot.mouseMove(bottomLeftCorner.x, bottomLeftCorner.y);
            robot.mousePress(InputEvent.BUTTON1_MASK);
            robot.mouseRelease(InputEvent.BUTTON1_MASK);
            // Moves the pointer back to the position read at the start.
            robot.mouseMove(mouseStart.x, mouseStart.y);
            // A second capture of the same rectangle is compared with the first, and a warning is
            // logged when they differ.
            BufferedImage screenCapture2 = robot.createScreenCapture(windowRect);
            if (!screenCapture2.equals(screenCapture1)) {
                logger.warn("Screenshot has changed; probably ended up clicking on a model element.");
            }
        }
    }

    private String formatPath(String cleanPath) {
        // Requires at least one segment. The first segment is used as the model name and the rest
        // as components, so segments m, a, b, c become m/.../b/c.
        String[] segments = ModelSimulinkUtil.splitPathSegments(cleanPath);
        return TitleFormatter.buildPath(segments[0], Arrays.copyOfRange(segments, 1, segments.length));
    }
}
