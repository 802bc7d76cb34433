/*
 * Centered table renderer that shows an icon instead of text for log entry types and execution
 * statuses, with every icon loaded once into static fields. The two iconFor overloads map each
 * enum value to its icon and fall back to a default for null or unlisted values. setValue picks
 * the overload by the value's runtime type and renders any other value as plain text.
 */
package jaltalio;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class StatusIconRenderer extends DefaultTableCellRenderer {
  private static final Icon okIcon = IconLoader.loadIcon("ma_ok.png");
  private static final Icon warnIcon = IconLoader.loadIcon("ma_warn.png");
  private static final Icon errIcon = IconLoader.loadIcon("ma_err.png");
  private static final Icon infoIcon = IconLoader.loadIcon("ma_info.png");
  private static final Icon undoIcon = IconLoader.loadIcon("undo_16.png");
  private static final Icon redoIcon = IconLoader.loadIcon("redo_16.png");
  private static final Icon emptyIcon = IconLoader.loadIcon("mc_empty.png");
  private static final Icon syncIcon = IconLoader.loadIcon("refresh_16.png"); 
  /**
   * Returned for null and unlisted values, for example an ExecutionStatus outside the three
   * executed cases.
   */
  private static final Icon defaultIcon = SpaceIcon.largestOf(okIcon, warnIcon, errIcon, infoIcon);
  
  public StatusIconRenderer() {
    setHorizontalAlignment(SwingConstants.CENTER);
  }

  public static Icon iconFor(LogEntryType status) {
    if (status != null) {
      switch (status) {
        case MSG_WARN: return warnIcon;
        case MSG_ERR: return errIcon;
        case MSG_INFO: return infoIcon;
        case MERGE: return emptyIcon;
        case UNDO: return undoIcon;
        case REDO: return redoIcon;
        case SYNC: return syncIcon;
      }
    }
    return defaultIcon;
  }

  public static Icon iconFor(ExecutionStatus status) {
    if (status != null) {
      switch (status) {
        case EXECUTED_OK: return okIcon;
        case EXECUTED_WITH_ERROR: return errIcon;
        case EXECUTED_WITH_WARN: return warnIcon;
      }
    }
    return defaultIcon;
  }

  @Override
  protected void setValue(Object value) {
    if (value != null) {
      if (value instanceof LogEntryType) {
        this.setText(null);
        this.setIcon(iconFor((LogEntryType)value));
        return;
      } else if (value instanceof ExecutionStatus) {
        this.setText(null);
        this.setIcon(iconFor((ExecutionStatus)value));
        return;
      }
    }
    // Clear any icon set for an earlier cell, because one renderer component is reused for every
    // cell it paints.
    this.setIcon(null);
    super.setValue(value);
  }
}
