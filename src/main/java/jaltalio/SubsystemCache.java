package jaltalio;

import com.garravik.product.simmerge.gui.swing.dialogs.ProgressDialog;
import com.garravik.product.simmerge.FileSource;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Component;
import java.io.File;
import java.util.HashMap;

/**
 * Cache of loaded subsystem hierarchies, keyed by file path.
 */
public class SubsystemCache {
  /**
   * Static and shared across callers; keyed by path string, so different paths to the same file
   * are cached separately.
   */
  private static HashMap cache = new HashMap();
  
  public static boolean isCached(File file) {
    return cache.containsKey(file.getPath());
  }
  
  /**
   * Returns the cached tree, or loads the file under a modal progress dialog; returns null if the
   * load did not complete.
   */
  public static ModelNode load(File file, Component parent) {
    if (cache.containsKey(file.getPath())) {
      return (ModelNode)cache.get(file.getPath());
    }
    /* Build the model loading task */
    FileSource source = new FileSource(file);
    ModelLoadTask task = new ModelLoadTask(source);
    Thread thread = new Thread(task);
    ProgressDialog pd = 
      new ProgressDialog(parent == null ? null : IconLoader.windowFor(parent), 
          LocalizedMessages.getMessage(MessageKey.subsystem_diff_loading_subsystem_hierarchy), true);
    /* Task settings */
    pd.setController(new ParseErrorTask(pd, "Model Parsing", file));
    pd.getController().setCloseOnComplete(true);
    pd.getController().setCloseOnError(true);
    pd.getController().setCloseOnCancel(true);
    pd.setTask(task);
    IconLoader.prepareDialog(pd);
    /* Execute the model loading task */
    thread.start();
    pd.setVisible(true);
    /* The modal dialog blocks until the task is done;
     * give up if it did not complete. */
    if (!task.isCompleted()) {
      return null;
    }
    ModelNode result = task
      .snapshotListeners()
      .getRoot();
    cache.put(file.getPath(), result);
    return result;
  }
  
  public static void clearCache() {
    // After this, files are loaded again, because the map is emptied.
    cache.clear();
  }
}
