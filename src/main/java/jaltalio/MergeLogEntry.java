/*
 * Captures one merge-log record for a merge action or for an undo/redo edit. The constructors
 * reduce their input to the element (held weakly), the action's name, a timestamp, a status and a
 * description taken from an ExecutionResult. The description depends on status: an error gives a
 * message built from the exception's kind, category and cause, a warning gives the result's
 * detail, and success gives its raw comment. getType maps the execution mode onto LogEntryType.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.ComplexMessageKey;

import java.lang.ref.WeakReference;
import java.util.Date;

import org.apache.log4j.Logger;

public class MergeLogEntry implements LogEntry {
  
  public static final Logger LOG = Logger.getLogger(MergeLogEntry.class);
  /**
   * Weak so the entry does not keep the merge node alive; getElement returns null once the node is
   * collected, and MergeLog then skips indexing the entry.
   */
  private final WeakReference weakElement;
  private final Date date;
  private final ExecutionMode kind;
  private final String elementName;
  private final String description;
  private final ExecutionStatus status;

  /**
   * @param action
   *          The merge action that was requested/made for the element.
   * @param kind
   *          The kind of operation that produced the entry.
   */
  public MergeLogEntry(MergeAction2 action, ExecutionMode kind) {
    this(action.getContext(), action, action.getMergeNode(), kind);
  }
  
  public MergeLogEntry(MergeUndoableEdit edit, ExecutionMode kind) {
    // For a redo the entry reports the action's current merge-node result; for any other mode it
    // reports the edit's own log result.
    this(edit.getCanvas(), edit.getElement(), kind == ExecutionMode.REDO ? edit.getElement().getMergeNode() : edit.getLog(), kind);
  }

  protected MergeLogEntry(MergeNode2 element,
                          MergeAction2 action, ExecutionResult log, ExecutionMode kind) {
    this.weakElement = new WeakReference(element);
    this.elementName = action.getName();
    // descriptionOf accepts null, so this line can run before the null check below.
    this.description = descriptionOf(log);
    this.kind = kind;
    // A null result leaves date and status null, and getDate and getStatus return them as null.
    if (log == null) {
      this.date = null;
      this.status = null;
    } else {
      this.date = dateOf(log);
      this.status = log.getStatus();
    }
  }

  public MergeNode2 getElement() {
    return (MergeNode2) weakElement.get();
  }

  @Override
  public String getText() {
    return elementName;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public Date getDate() {
    return date;
  }

  @Override
  public LogEntryType getType() {
    switch (kind) {
      case FIRST_TIME_EXECUTION: return LogEntryType.MERGE;
      case UNDO:                 return LogEntryType.UNDO;
      case REDO:                 return LogEntryType.REDO;
      // Any other execution mode has no log type and yields null.
      default:                   return null;
    }
  }
  
  public ExecutionStatus getStatus() {
    return status;
  }

  public static Date dateOf(ExecutionResult record) {
    if (record != null) {
      return record.getTimestamp();
    }
    return null;
  }

  public static String descriptionOf(ExecutionResult record) {
    if (record != null && record.getStatus() != null) {
      // A status outside these three, such as NONEXECUTED, falls through to a null description.
      switch (record.getStatus()) {
        case EXECUTED_WITH_ERROR: return errorMessage(record.getException());
        case EXECUTED_WITH_WARN:  return record.getDetail();
        case EXECUTED_OK:         return record.getRawComment();
      }
    }
    return null;
  }

  private static String errorMessage(Exception ex) {
    if (ex instanceof MergeException) {
    MergeException mergeActionException = (MergeException) ex;
    return mergeActionErrorMessage(mergeActionException);
    }
    if (ex instanceof UndoFailure) {
      return ((UndoFailure) ex).getDetail();
    }
    if (ex instanceof RedoFailure) {
      return ((RedoFailure) ex).getDetail();
    }
    // Other exception types get an empty description; their class name goes only to the logger.
    LOG.error("Unexpected exception class: " + ex.getClass().getSimpleName());
    return "";
  }
  
  private static String mergeActionErrorMessage(MergeException mergeActionException) {
    // Parsing error details to conform with the expected message signature.
    String kind;
    switch (mergeActionException.getKind()) {
      case ANNOTATION: kind = "annotation"; break;
      case BLOCK: kind = "block"; break;
      case LINE: kind = "line"; break;
      case STATEFLOW_ELEMENT: kind = "sf_object"; break;
      case TRANSITION: kind = "transition"; break;
      default: kind = "unknown";
    }
    String key;
    MergeCategory category = mergeActionException.getCategory();
    switch (category) {
      case COPY: key = "copying"; break;
      case DELETE: key = "deleting"; break;
      case OVERWRITE: key = "overwriting"; break;
      case PARAMS_UPDATE: key = "updating_params"; break;
      default:
        LOG.warn("Unexpected kind of merge action: " + category);
        key = "merging";
    }
    String message = causeMessage(mergeActionException);
    if (message != null) {
      // Newlines and tabs become spaces so the description stays on one line; for example, a cause
      // text of two lines joins into one line with a space between them.
      message = message.replaceAll("\\n", " ");
      message = message.replaceAll("\\t", " ");
      return LocalizedMessages.formatMessage2(ComplexMessageKey.merge_action_error_msg_plus_cause, key, kind, message);
    } else {
      return LocalizedMessages.formatMessage2(ComplexMessageKey.merge_action_error_msg, key, kind);  
    }
  }

  private static String causeMessage(Exception ex) {
    String message = null;
    // Only the direct cause is consulted; with no cause the message stays null and the shorter
    // template without a cause is used.
    Throwable cause = ex.getCause();
    if (cause != null) {
      if (cause instanceof MergeActionException) {
        MergeActionException entityActionException = (MergeActionException) cause;
        message = LocalizedMessages.formatMessage2(ComplexMessageKey.merge_action_exception_cause,
                                                   entityActionException.getTarget(),
                                                   entityActionException.getParams());
      } else if (cause instanceof UndoDataException) {
        UndoDataException undoDataException = (UndoDataException) cause;
        message = undoDataException.getFailureMessage();
      } else {
        message = cause.getMessage();
      }
    }
    return message;
  }

}
