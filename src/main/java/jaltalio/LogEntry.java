package jaltalio;

import java.util.Date;

/**
 * An entry of the merge log.
 */
public interface LogEntry {
  
  /**
   * May be null for entries that carry no execution result.
   */
  public Date getDate();
  
  public LogEntryType getType();
  
  public String getText();
  
  public String getDescription();

}
