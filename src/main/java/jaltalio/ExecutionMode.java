/*
 * Passed to execute; block, line and annotation deletions record undo edits only in
 * FIRST_TIME_EXECUTION.
 */
package jaltalio;

public enum ExecutionMode {
	FIRST_TIME_EXECUTION,
	UNDO,
	REDO
}
