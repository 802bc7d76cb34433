/*
 * Callbacks MergeUndoManager sends around each undo and redo and after the edit list changes; the
 * before-callbacks receive the edit about to run.
 */
package jaltalio;

public interface UndoListener {
  public void beforeUndo(MergeUndoManager undoManager, MergeUndoableEdit undoableEdit);
  public void afterUndo(MergeUndoManager undoManager, MergeUndoableEdit edit);
  public void beforeRedo(MergeUndoManager undoManager, MergeUndoableEdit undoableEdit);
  public void afterRedo(MergeUndoManager undoManager, MergeUndoableEdit edit);
  public void editsChanged(MergeUndoManager undoManager);
}
