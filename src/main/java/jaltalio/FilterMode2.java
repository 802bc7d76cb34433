/*
 * Two element modes, Include and Exclude, which PatternAttributeFilter returns from appliesTo.
 */
package jaltalio;

public enum FilterMode2 {
	Include,
	Exclude
}
