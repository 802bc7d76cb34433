package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * STAND-IN for the Windows look-and-feel tabbed pane UI of Windows JDKs, absent from Linux JDKs:
 * the Basic UI does the work.
 */
public class WindowsTabbedPaneUI extends BasicTabbedPaneUI {
}
