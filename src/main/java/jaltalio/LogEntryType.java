package jaltalio;

/** The type of log entry. */
public enum LogEntryType {

  /**
   * MSG_* values are plain messages; MERGE, UNDO and REDO come from ExecutionMode, and SYNC marks
   * model file synchronisation.
   */
  MSG_INFO,
  MSG_WARN,
  MSG_ERR,
  MERGE,
  SYNC,
  REDO,
  UNDO

}
