/*
 * Extends Swing's UndoManager with listener notifications and a temporary helper model in MATLAB.
 * undo and redo notify listeners before each step, record the edit as currentEdit, run the base
 * step, and notify listeners afterwards even if the step fails. addEdit and discardAllEdits
 * announce list changes. createHelperModel names the model so that, ignoring case, it differs from
 * the base names of the session's target, ancestor and base files. It drops all undo history if a
 * model with that name already exists.
 */
package jaltalio;

import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import org.apache.log4j.Logger;

/**
 * An UndoManager is a class that manages edits and checkpoints. You give it the
 * edits and it gives back the appropriate undos and redos.
 * 
 */
public class MergeUndoManager extends UndoManager {
	@SuppressWarnings("unused")
	private static final Logger logger = Logger.getLogger(MergeUndoManager.class);
	
  private ElementCopier helperModel;
  private GraphicsConfiguration gc;
  
  // ui listeners.
  private final List listeners;
  
  private MergeUndoableEdit currentEdit = null;
  
  public MergeUndoManager() {
    // UndoManager trims edits only for a non-negative limit, so -1 keeps every edit.
    this.setLimit(-1); // Set no limit.
    this.listeners = new ArrayList();
  }

  @Override
  public synchronized void discardAllEdits() {
	super.discardAllEdits();
    notifyEditsChanged();
  }

  @Override
  public synchronized boolean addEdit(UndoableEdit edit) {
	// Listeners are told of a change even when super.addEdit returns false.
	boolean changed = super.addEdit(edit);
	notifyEditsChanged();
    return changed;
  }

  @Override
  public synchronized void undo() {
    notifyBeforeUndo();
    // Every stored edit must be a MergeUndoableEdit for this cast. With nothing to undo the edit
    // is null, so currentEdit and the listeners get null and super.undo throws
    // CannotUndoException.
    MergeUndoableEdit undoneEdit = (MergeUndoableEdit)this.editToBeUndone();
    this.currentEdit = undoneEdit;
    try {
      super.undo();
    } catch (CannotUndoException e) {
      throw e;
    } finally {
      // This runs whether super.undo succeeds or throws.
      notifyAfterUndo(undoneEdit);
    }
  }

  @Override
  public synchronized void redo() {
    notifyBeforeRedo();
    // The edit is taken before the step, because afterwards editToBeRedone refers to the next
    // edit.
    MergeUndoableEdit redoneEdit = (MergeUndoableEdit)this.editToBeRedone();
    this.currentEdit = redoneEdit;
    try {
      super.redo();
    } catch (CannotRedoException e) {
        throw e;
    } finally {
        notifyAfterRedo(redoneEdit);
    }
  }
  
  // ==== listener stuff.
  public void notifyEditsChanged() {
    // Listeners are called while holding the list lock and, when reached from the synchronized
    // manager methods, the manager lock as well.
    synchronized(this.listeners) {
      for (Iterator iter = this.listeners.iterator(); iter.hasNext();) {
        UndoListener l = (UndoListener)iter.next();
        l.editsChanged(this);
      }
    }
  }

  public void notifyAfterUndo(MergeUndoableEdit edit) {
    synchronized(this.listeners) {
      for (Iterator iter = this.listeners.iterator(); iter.hasNext();) {
        UndoListener l = (UndoListener)iter.next();
        l.afterUndo(this, edit);
      }
    }
  }

  public void notifyAfterRedo(MergeUndoableEdit edit) {
    synchronized(this.listeners) {
      for (Iterator iter = this.listeners.iterator(); iter.hasNext();) {
        UndoListener l = (UndoListener)iter.next();
        l.afterRedo(this, edit);
      }
    }
  }

  public void notifyBeforeUndo() {
    synchronized(this.listeners) {
      for (Iterator iter = this.listeners.iterator(); iter.hasNext();) {
        UndoListener l = (UndoListener)iter.next();
        l.beforeUndo(this, (MergeUndoableEdit)this.editToBeUndone());
      }
    }
  }

  public void notifyBeforeRedo() {
    synchronized(this.listeners) {
      for (Iterator iter = this.listeners.iterator(); iter.hasNext();) {
        UndoListener l = (UndoListener)iter.next();
        l.beforeRedo(this, (MergeUndoableEdit)this.editToBeRedone());
      }
    }
  }

  public ElementCopier getHelperModel() {
    return this.helperModel;
  }
  
  public boolean hasHelperModel() {
    return this.helperModel != null;
  }
  
  public void createHelperModel(MatlabEngine engine) {
    String title = nextTempModelName();
    
    // if the helper model already exists, then discard all the 'undo'
    // and 'redo' information.
    boolean modelExists = engine.modelExists(title);
    // Discarding goes through the overridden discardAllEdits, so listeners are notified of it.
    if (modelExists) {
      this.discardAllEdits(); // because the helper model will be
      // newly created.
      logger.info("Closing previous helper model. Discarding all edits first.");
      engine.closeModel(title, 0);
    }
    
    String[] args = new String[1];
    args[0] = MatlabStrings.quote(title);
    
    // The quoted title is the only argument, and helperModel is replaced only after checkResult
    // returns.
    engine.callFunction(ResponseFields.errorFields, "sm_create_model", args);
    SimulinkModelUtil.checkResult(engine, "sm_create_model"); 
    this.helperModel = new ElementCopier(title);
  }

  private String nextTempModelName() {
    String defaultName = "sm_temp_model";
    String modelName1 = FileNameInfo.of(SessionState.getInstance().getTargetFile()).getBaseName();
    String modelName2 = FileNameInfo.of(SessionState.getInstance().getAncestorFile()).getBaseName();
    String modelName3 = FileNameInfo.of(SessionState.getInstance().getBaseFile()).getBaseName();
    int i=1;
    // Example: if the target's base name is SM_TEMP_MODEL and the ancestor's is sm_temp_model_1,
    // the loop yields sm_temp_model_1 and then sm_temp_model_2.
    while (
        defaultName.equalsIgnoreCase(modelName1) ||
        defaultName.equalsIgnoreCase(modelName2) ||
        defaultName.equalsIgnoreCase(modelName3) ) {
      defaultName = "sm_temp_model_" + i;
      i++;
    }
    return defaultName;
  }
  
  public void setGraphicsConfig(GraphicsConfiguration gc) {
    this.gc = gc;
  }
  
  public GraphicsConfiguration getGraphicsConfig() {
    return this.gc;
  }
 
  // ==== UI stuff
  public void addListener(UndoListener l) {
    synchronized(this.listeners) {
      // Duplicates are ignored, so a listener added twice is notified once per event.
      if (this.listeners.contains(l) == false) {
        this.listeners.add(l);
      }
    }
  }
  
  /**
   * @return Returns the currentEdit.
   */
  public MergeUndoableEdit getCurrentEdit() {
    // Holds the edit of the latest undo or redo call; discarding edits does not clear it.
    return this.currentEdit;
  }
}
