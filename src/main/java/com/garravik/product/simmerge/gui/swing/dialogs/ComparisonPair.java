package com.garravik.product.simmerge.gui.swing.dialogs;

/** The pair of versions compared in a merge dialog. */
public enum ComparisonPair {
	/**
	 * Order is unused; the dialogs compare these values only by identity.
	 */
	Base_Target, Target_Contributor, Base_Contributor
}//enum
