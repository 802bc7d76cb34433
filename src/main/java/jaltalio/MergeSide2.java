/*
 * Enumerates four merge sides: Left, Right, Base and Output.
 */
package jaltalio;

public enum MergeSide2 {
    Left, Right, Base, Output
}
