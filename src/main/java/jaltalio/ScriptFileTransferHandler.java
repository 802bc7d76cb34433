package jaltalio;

import com.garravik.module.util.FileUtil;

import java.io.File;

import javax.swing.text.JTextComponent;

/**
 * A handler for dealing with drag-and-drop.
 */
public class ScriptFileTransferHandler extends ScriptTransferHandler {
 
  /**
   * Source of the data being transferred.
   */
  private final FilePathInput source;
  
  /**
   * Create a new handler.
   * @param source the file path input for which transfers will occur
   */
  public ScriptFileTransferHandler(FilePathInput source) {
    this.source = source;
  }
  
  @Override
  public JTextComponent getTextComponent() {
    return source.getTextField();
  }
  
  @Override
  protected boolean isAcceptableFile(File file) {
    // Both ".m" and ".p" files are accepted here; the path is inserted, not the contents.
    return file.getName().endsWith(".m") || file.getName().endsWith(".p");
  }
  
  /**
   * Get the path of the file to place in the text field.
   * 
   * @param file the dropped file
   * @return the file's path
   */
  @Override
  protected String getFileText(File file) {
    return FileUtil.getPath(file);
  }
}
