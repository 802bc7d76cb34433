package jaltalio;

import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Merge log that caches a weak-keyed map of its entries by model element. The
 * related log entries of an element can then be retrieved quickly.
 */
public abstract class MergeLog {

  /** Mapping from merge nodes to log entries. */
  private final WeakHashMap entriesByElement = new WeakHashMap();

  /** Writes an entry to this log. */
  public abstract void write(LogEntry entry);

  /** Creates and records an entry for a merge action */
  public final void recordAction(MergeAction2 action, ExecutionMode kind) {
    // Goes through recordEntry so the entry is indexed by element as well as written.
    recordEntry(new MergeLogEntry(action, kind));
  }

  /** Creates and records an entry for an edit in the model */
  public final void recordEvent(MergeUndoableEdit edit, ExecutionMode kind) {
    recordEntry(new MergeLogEntry(edit, kind));
  }

  /**
   * Indexes an entry by element, and writes it to the log.
   */
  public final void recordEntry(MergeLogEntry entry) {
    // An entry whose element has already been garbage collected is written but not indexed.
    MergeNode2 element = entry.getElement();
    if (element != null) {
      indexEntry(entry, element);
    }
    write(entry);
  }

  /**
   * Writes a message that belongs to no element, such as the start of a merge; it is not indexed.
   */
  public final void recordEntry(LogEntry entry) {
    write(entry);
  }

  /**
   * Entries are held in a HashSet, so adding the same entry object twice leaves a single copy.
   */
  private void indexEntry(MergeLogEntry entry, MergeNode2 element) {
    Set entries = (Set) entriesByElement.get(element);
    if (entries == null) {
      entries = new HashSet();
      entriesByElement.put(element, entries);
    }
    entries.add(entry);
  }

  /**
   * Retrieves the entries related to an element.
   */
  public final Set getEntries(MergeNode2 element) {
    // Returns null, not an empty set, when no entry was recorded for the element or the element
    // has been collected.
    return (Set) entriesByElement.get(element);
  }
  
}
