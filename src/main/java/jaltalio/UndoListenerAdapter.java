/*
 * Gives an empty body to every UndoListener callback, so a subclass overrides only the events it
 * needs. The class is abstract even though no method is left abstract.
 */
package jaltalio;

public abstract class UndoListenerAdapter implements UndoListener {

  @Override
  public void afterRedo(MergeUndoManager undoManager,
          MergeUndoableEdit undoableEdit) {
  }

  @Override
  public void afterUndo(MergeUndoManager undoManager,
          MergeUndoableEdit undoableEdit) {
  }

  @Override
  public void editsChanged(MergeUndoManager undoManager) {
  }

  @Override
  public void beforeRedo(MergeUndoManager undoManager,
          MergeUndoableEdit undoableEdit) {
  }

  @Override
  public void beforeUndo(MergeUndoManager undoManager,
          MergeUndoableEdit undoableEdit) {
  }

}
