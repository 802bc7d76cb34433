/*
 * Builds, once when the class loads, the window matchers used to recognise model, scope, dialog,
 * Stateflow, AWT frame and MATLAB command windows. Some of them are chosen by whether Platform
 * reports Linux. The matchers are built from class-name, prefix, text and title-plus-class tests
 * and combinations of these.
 */
package jaltalio;

import com.garravik.module.platform.Platform;

public class WindowClasses {
    public static final WindowMatcher modelFrameClass;
    private static final WindowMatcher qWidgetClass;
    private static final WindowMatcher emptyClass;
    
    public static WindowMatcher modelWindowClass;
    public static WindowMatcher scopeWindowClass;
    public static WindowMatcher dialogWindowClass;
    
    public static final WindowMatcher stateflowWindow;
    public static final WindowMatcher mathworksWindow;
    
    public static final WindowMatcher awtFrameClass;
    public static WindowMatcher x11FrameClass;
    
    public static final WindowMatcher commandWindow;
    public static final WindowMatcher commandWindowAlt;
    public static final WindowMatcher commandWindowFallback;
    
    static {
        String modelFrameClassName;
        // On Linux the class name is given as a quoted pair of strings, and elsewhere as a single
        // class name.
        if (Platform.isLinux()) {
            modelFrameClassName = "\"model\", \"TopLevelShell\"";
        } else {
            modelFrameClassName = "SimulinkModelFrameClass";
        }
        modelFrameClass = new ClassNameMatcher(modelFrameClassName);
        
        qWidgetClass = new ClassNameMatcher("QWidget");
        emptyClass = new ClassNameMatcher("\"\", \"\"");
        // On Linux all three window kinds share the empty-pair matcher and elsewhere the QWidget
        // matcher, so the three fields refer to one object either way.
        if (Platform.isLinux()) {
            modelWindowClass = emptyClass;
        } else {
            modelWindowClass = qWidgetClass;
        }
        if (Platform.isLinux()) {
            scopeWindowClass = emptyClass;
        } else {
            scopeWindowClass = qWidgetClass;
        }
        if (Platform.isLinux()) {
            dialogWindowClass = emptyClass;
        } else {
            dialogWindowClass = qWidgetClass;
        }
        
        AlwaysMatcher always = new AlwaysMatcher();
        PrefixMatcher owningProcessPrefix = new PrefixMatcher(":b:10011:");
        TextMatcher stateflowTitle = new TextMatcher("Stateflow");
        // Stateflow windows combine the always matcher with the process prefix and the Stateflow
        // title text.
        stateflowWindow = new AllOfMatcher(always, owningProcessPrefix, stateflowTitle);
        PrefixMatcher comPrefix2 = new PrefixMatcher("com.mathworks.");
        mathworksWindow = new AllOfMatcher(comPrefix2);
        awtFrameClass = new ClassNameMatcher("SunAwtFrame");
        if (Platform.isLinux()) {
            x11FrameClass = new ClassNameMatcher("\"sun-awt-X11-XFramePeer\", \"com-mathworks-util-PostVMInit\"");
        } else {
            // Off Linux, the frame matcher is built from the AWT frame class, the com.mathworks.
            // prefix and the Stateflow matcher.
            x11FrameClass = new AnyOfMatcher(awtFrameClass, mathworksWindow, stateflowWindow);
        }
        
        commandWindow = new TitleClassMatcher("MATLAB Command Window", ":b:10011:");
        commandWindowAlt = new TitleClassMatcher("MATLAB Command Window", ":b:00010011:");
        commandWindowFallback = new AnyOfMatcher(commandWindowAlt, commandWindow);
    }
}
