/*
 * Kinds of count kept per category; different is derived and never incremented.
 */
package jaltalio;

public enum DifferenceType {
	added, deleted, changed, different, total
}
