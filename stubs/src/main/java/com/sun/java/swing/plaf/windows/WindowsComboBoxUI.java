package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * STAND-IN for the Windows look-and-feel combo box UI of Windows JDKs, absent from Linux JDKs:
 * the Basic UI does the work.
 */
public class WindowsComboBoxUI extends BasicComboBoxUI {

	/**
	 * STAND-IN for the Windows combo box editor: the Basic editor does the work.
	 */
	public static class WindowsComboBoxEditor extends BasicComboBoxEditor {
	}
}
