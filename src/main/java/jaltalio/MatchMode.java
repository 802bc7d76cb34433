/*
 * Two matching modes, EXACT and CLOSE, carrying no data or behavior.
 */
package jaltalio;

public enum MatchMode {
    EXACT,
    CLOSE
}
