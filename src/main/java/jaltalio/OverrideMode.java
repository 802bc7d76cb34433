/*
 * ALWAYS and WHENONEOVERRIDES make ChildMergeState add overriding children; NEVER does not.
 */
package jaltalio;

public enum OverrideMode {
	ALWAYS, NEVER, WHENONEOVERRIDES

}
