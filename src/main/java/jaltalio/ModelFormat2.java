/*
 * The two model container formats, as reported by ModelSource.getFormat.
 */
package jaltalio;

public enum ModelFormat2 {
    MDL,
    SLX
    ;
}
