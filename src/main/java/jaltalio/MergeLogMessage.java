/*
 * Holds an immutable plain log entry with a type, a text and an optional description, not tied to
 * any merge element. Static factories build the standard start and finish markers for single,
 * hierarchy and multi merges as MSG_INFO entries, each timestamped when it is created, plus the
 * synchronized-files notice as a SYNC entry.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.Date;

/**
 * A plain message entry of the merge log.
 */
public class MergeLogMessage implements LogEntry {

  private final Date date;
  
  private final LogEntryType type;
  
  private final String text;

  private final String description;

  public static MergeLogMessage mergeStarted() {
    String text = LocalizedMessages.getMessage(MessageKey.mergelog_info_merge_started);
    return new MergeLogMessage(new Date(), LogEntryType.MSG_INFO, text);
  }

  public static MergeLogMessage mergeFinished() {
    String text = LocalizedMessages.getMessage(MessageKey.mergelog_info_merge_finished);
    return new MergeLogMessage(new Date(), LogEntryType.MSG_INFO, text);
  }

  /**
   * MergeExecutor writes this entry and hierarchyMergeFinished around its action loop, and only
   * when its action list is non-empty.
   */
  public static MergeLogMessage hierarchyMergeStarted() {
    String text = LocalizedMessages.getMessage(MessageKey.mergelog_info_hierarchy_merge_started);
    return new MergeLogMessage(new Date(), LogEntryType.MSG_INFO, text);
  }

  public static MergeLogMessage hierarchyMergeFinished() {
    String text = LocalizedMessages.getMessage(MessageKey.mergelog_info_hierarchy_merge_finished);
    return new MergeLogMessage(new Date(), LogEntryType.MSG_INFO, text);
  }

  public static MergeLogMessage multimergeStarted() {
    String text = LocalizedMessages.getMessage(MessageKey.mergelog_info_multimerge_started);
    return new MergeLogMessage(new Date(), LogEntryType.MSG_INFO, text);
  }

  public static MergeLogMessage multimergeFinished() {
    String text = LocalizedMessages.getMessage(MessageKey.mergelog_info_multimerge_finished);
    return new MergeLogMessage(new Date(), LogEntryType.MSG_INFO, text);
  }

  /**
   * The only factory here that produces a SYNC entry rather than MSG_INFO.
   */
  public static MergeLogMessage modelFilesSynchronized() {
    String text = LocalizedMessages.getMessage(MessageKey.model_files_synchronized);
    return new MergeLogMessage(new Date(), LogEntryType.SYNC, text);
  }

  /**
   * Leaves the description null; every factory above uses this form.
   */
  public MergeLogMessage(Date date, LogEntryType type, String text) {
    this(date, type, text, null);
  }

  /**
   * No argument is checked; a null date, type or text is stored and returned unchanged by the
   * getters.
   */
  public MergeLogMessage(Date date, LogEntryType type, String text, String description) {
    this.date = date;
    this.type = type;
    this.text = text;
    this.description = description;
  }

  @Override
  public Date getDate() {
    return date;
  }

  @Override
  public LogEntryType getType() {
    return type;
  }

  @Override
  public String getText() {
    return text;
  }

  @Override
  public String getDescription() {
    return description;
  }

}
