/*
 * Kinds of merge action; the add and delete actions here use COPY_TO_TARGET and
 * DELETE_FROM_TARGET.
 */
package jaltalio;

public enum ActionKind {
	COPY_TO_TARGET,
	DELETE_FROM_TARGET,
	UPDATE_IN_TARGET,
	DELETED_IN_TARGET,
	ADDED_IN_TARGET,
	UPDATED_IN_TARGET
}
