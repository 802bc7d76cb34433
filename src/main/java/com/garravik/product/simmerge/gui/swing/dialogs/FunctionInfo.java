/*
 * Pairs a function's inserted text with its localized description, as listed and described by
 * FunctionPickerDialog.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

class FunctionInfo {
    String name;
    String description;

    public FunctionInfo( final String functionName, final String functionDescription ) {
        this.name = functionName;
        this.description = functionDescription;
    }//constructor
}//class
