package jaltalio;

/**
 * Keeps the undo and redo actions in step with the edit list.
 */
class UndoRedoListener implements UndoListener
{
    final MergeWindow owner;

    UndoRedoListener(MergeWindow owner)
    {
        this.owner = owner;
    }

    /**
     * Nothing happens before an edit runs; the actions are updated only once the edit lists have
     * changed.
     */
    @Override
    public void beforeUndo(MergeUndoManager undoManager, MergeUndoableEdit undoableEdit)
    {
    }

    @Override
    public void afterUndo(MergeUndoManager undoManager, MergeUndoableEdit edit)
    {
        owner.updateUndoRedo();
    }

    @Override
    public void beforeRedo(MergeUndoManager undoManager, MergeUndoableEdit undoableEdit)
    {
    }

    @Override
    public void afterRedo(MergeUndoManager undoManager, MergeUndoableEdit edit)
    {
        owner.updateUndoRedo();
    }

    @Override
    public void editsChanged(MergeUndoManager undoManager)
    {
        // Covers edits added or discarded outside undo and redo.
        owner.updateUndoRedo();
    }
}
