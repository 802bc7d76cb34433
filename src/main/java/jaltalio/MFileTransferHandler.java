package jaltalio;

import java.io.File;

import javax.swing.text.JTextComponent;

/**
 * A handler for dealing with drag-and-drop.
 */
public class MFileTransferHandler extends ScriptTransferHandler {
 
  /**
   * Source of the data being transferred.
   */
  private final ScriptEditorPanel source;
  
  /**
   * Create a new handler.
   * @param source the editor panel for which transfers will occur
   */
  public MFileTransferHandler(ScriptEditorPanel source) {
    // The editor panel is used both as the drop target and as the reader of dropped files.
    this.source = source;
  }
  
  @Override
  public JTextComponent getTextComponent() {
    return source.getEditor();
  }
  
  @Override
  protected boolean isAcceptableFile(File file) {
    // Only names ending in ".m" are accepted, case sensitive, so ".M" is refused.
    return file.getName().endsWith(".m");
  }
  
  /**
   * Get the text stored in a file using the panel's file management code.
   * 
   * @param file the file to read
   * @return the text from the file
   */
  @Override
  protected String getFileText(File file) {
    // Dropped file contents replace the whole editor text in performDrop.
    return source.readFile(file);
  }
}
