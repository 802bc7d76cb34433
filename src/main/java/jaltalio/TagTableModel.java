package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for sets of AuditTag objects.
 * <p>
 * Each row represents a single AuditTag object.
 */
public final class TagTableModel extends AbstractTableModel {
  private static final String[] COLUMN_NAMES = {
      /* name */ LocalizedMessages.getMessage(MessageKey.auditing_pref_tag_table_name),
      /* comment */ LocalizedMessages.getMessage(MessageKey.auditing_pref_tag_table_description), 
      /* color */ LocalizedMessages.getMessage(MessageKey.auditing_pref_tag_table_color) 
  };
  /**
   * Keyed by UUID, so adding a tag whose UUID is already present replaces that row instead of
   * duplicating it.
   */
  private final Map rowMap = new LinkedHashMap();
  /**
   * Snapshot of rowMap in insertion order; it is only rebuilt when the sizes differ or it is null.
   */
  private List sortedRows;
  
  public int getColumnCount() {
    return COLUMN_NAMES.length;
  }
  
  public String getColumnName(int column) {
    if (column < 0 || column >= COLUMN_NAMES.length) {
      return "";
    }
    return COLUMN_NAMES[column];
  }
  
  public int getRowCount() {
    refreshCache();
    return rowMap.size();
  }
  
  private void refreshCache() {
    // Rebuilding only on a size mismatch means an in-place change of equal size keeps the old
    // snapshot; fireTableDataChanged clears it to force a rebuild.
    if (sortedRows == null || sortedRows.size() != rowMap.size()) {
      sortedRows = new ArrayList(rowMap.values());
    }
  }
  
  public Object getValueAt(int row, int col) {
    refreshCache();
    // Negative row indices are not caught here.
    if (row >= sortedRows.size() || col >= COLUMN_NAMES.length) {
      return null;
    }
    AuditTag tag = (AuditTag)sortedRows.get(row);
    String tagName = tag.getName();
    String tagComment = tag.getComment();
    TagColor tagType = tag.getType();
    
    // Nulls are shown as an empty string or white, but the tag itself is not changed.
    tagName = (tagName != null) ? tagName : "";
    tagComment = (tagComment != null) ? tagComment : "";
    tagType = (tagType != null) ? tagType : TagColor.white;
    
    switch (col) {
      // Column -1 returns the whole tag for callers that need the row object.
      case -1: return tag;
      case 0: return tagName;
      case 1: return tagComment;
      case 2: return tagType;
    }
    return null;
  }
  
  public void setValueAt(Object value, int row, int col) {
    refreshCache();
    if (row >= sortedRows.size() || col >= COLUMN_NAMES.length) {
      return;
    }
    AuditTag tag = (AuditTag)sortedRows.get(row);
    switch (col) {
      case 0: 
        // Trimmed before storing, so "  a " becomes "a"; null is stored as null.
        String tagName = (String)value;
        if (tagName != null) {
          tagName = tagName.trim();
        }
        tag.setName(tagName);
        break;
      case 1:
        String tagComment = (String)value;
        if (tagComment != null) {
          tagComment = tagComment.trim();
        }
        tag.setComment(tagComment);
        break;
      case 2:
        TagColor tagType = (TagColor)value;
        // A null color is ignored and the old color is kept.
        if (tagType != null) {
          tag.setType(tagType);
        }
        break;
    }
    this.fireTableCellUpdated(row, col);
  }
  
  /**
   * Returns the list of rows in this model.
   * <p>
   * Returns a <b>mutable</b> list of the rows 
   * (AuditTag objects) comprising this model.
   */
  public List getRows() {
    refreshCache();
    // This is the live cache, so changes to it also change what getValueAt sees until the next
    // rebuild.
    return sortedRows;
  }
  
  /**
   * Sets the rows to be displayed in this model.
   * Wipes out any previous values.
   */
  public void setRows(Collection rows) {
    rowMap.clear();
    addRows(rows);
  }
  
  public void addRows(Collection rows) {
    AuditTag workingTag = null, realTag = null;
    // Non-OriginalTag rows are wrapped; the map key is the UUID of the tag as it was passed in.
    for (Iterator rowIter = rows.iterator(); rowIter.hasNext();) {
      workingTag = (AuditTag)rowIter.next();
      /* Wrap tags that are not already OriginalTag instances */
      if (workingTag instanceof OriginalTag) {
        realTag = workingTag;
      } else {
        realTag = new OriginalTag(workingTag);
      }
      rowMap.put(workingTag.getUuid(), realTag);
    }
    this.fireTableDataChanged();
  }

  /**
   * Adds a new empty row to the table and returns 
   * its index.
   */
  public int addEmptyRow() {
    /* Get all colors used by the current rows */
    final Set usedColors = new HashSet();
    for (Iterator rowIter = rowMap.values().iterator(); rowIter.hasNext();) {
      AuditTag tag = (AuditTag)rowIter.next();
      usedColors.add(tag.getType());
    }
    /* Pick an unused color and use it in the new empty row */
    TagColor unusedColor = TagUtil.firstUnusedColor(usedColors);
    // The new row gets a color that no existing row uses.
    AuditTag emptyTag = new AuditTag("", "", unusedColor);
    rowMap.put(emptyTag.getUuid(), emptyTag);
    /* Refresh the table */
    this.fireTableDataChanged();
    // The new row is last in insertion order; this is a model index, not a sorted view index.
    return rowMap.size() - 1;
  }

  public void removeRow(int viewIndex) {
    // Assumes the cache is current; the index refers to sortedRows, in model order.
    AuditTag trow = (AuditTag)sortedRows.remove(viewIndex);
    /* Remove from our row map */
    rowMap.remove(trow.getUuid());
    refreshCache();
    this.fireTableRowsDeleted(viewIndex, viewIndex);
  }

  public void fireTableDataChanged() {
    // Clearing first forces a full rebuild even when the row count has not changed.
    sortedRows = null;
    refreshCache();
    super.fireTableDataChanged();
  }
  public boolean isCellEditable(int rowIndex, int colIndex) {
    return true;
  }
}
