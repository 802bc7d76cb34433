/*
 * Keeps the merge window in step with the undo history: after an undo, after a redo and whenever
 * the list of edits changes, it asks the window to refresh everything.
 */
package jaltalio;

/**
 * Updates the window's actions after an undo or a redo.
 */
class RefreshListener implements UndoListener
{
    final MergeWindow owner;

    RefreshListener(MergeWindow owner)
    {
        this.owner = owner;
    }

    /**
     * Nothing is done before the edit runs; the window is refreshed only afterwards.
     */
    @Override
    public void beforeUndo(MergeUndoManager undoManager, MergeUndoableEdit undoableEdit)
    {
    }

    @Override
    public void afterUndo(MergeUndoManager undoManager, MergeUndoableEdit edit)
    {
        owner.refreshAll();
    }

    @Override
    public void beforeRedo(MergeUndoManager undoManager, MergeUndoableEdit undoableEdit)
    {
    }

    @Override
    public void afterRedo(MergeUndoManager undoManager, MergeUndoableEdit edit)
    {
        owner.refreshAll();
    }

    @Override
    public void editsChanged(MergeUndoManager undoManager)
    {
        owner.refreshAll();
    }
}
