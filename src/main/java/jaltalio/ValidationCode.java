/*
 * Outcomes of the file and subsystem checks; ValidationChecker maps each one to a message.
 */
package jaltalio;

public enum ValidationCode {
    FILE_NOT_SPECIFIED, FILE_DOES_NOT_EXIST, FILE_NAME_INVALID, FILE_NOT_WRITEABLE, SUBSYSTEM_NOT_FOUND, SUBSYSTEM_MODEL_NOT_LOADED
}
