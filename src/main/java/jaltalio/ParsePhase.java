/*
 * Position relative to the body element: before, inside, then after.
 */
package jaltalio;

enum ParsePhase {
    PRE, IN, POST
}
