package com.sun.java.swing.plaf.windows;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * STAND-IN for the Windows look-and-feel icon factory of Windows JDKs, absent from Linux JDKs:
 * the icons come from the current look and feel.
 */
public class WindowsIconFactory {

	public static Icon getCheckBoxIcon() {
		return UIManager.getIcon("CheckBox.icon");
	}
}
