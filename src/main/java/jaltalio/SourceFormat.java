/*
 * Source format of a parsed element; ParsedElement starts every element as MDL.
 */
package jaltalio;

public enum SourceFormat {
    MDL,
    SLX;
}
