package jaltalio;

/**
 * The state of a model file relative to what MATLAB currently has loaded.
 */
public enum ModelOpenState {
    /** The model is not open */
    NOT_OPEN,

    /** The model is open but not shown */
    LOADED,

    /** The model is open and shown */
    OPEN_AND_SHOWN,

    /** There is a different file with same name as loaded model */
    DIFFERENT_FILE_OPEN
}
