/*
 * Chooses the title prefix in BaseMergeDialog: attribute selects the attribute label, variable the
 * variable label.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

public enum ItemKind { 
	attribute, variable;
}//enum
