/*
 * Checked exception signalling that undo data could not be built; getFailureMessage returns a
 * fixed explanation.
 */
package jaltalio;

public class UndoDataException extends Exception {
  public UndoDataException() {
    super();
  }
  
  public String getFailureMessage() {
    return "Unable to create data for undoing. This problem usually happens when the open MATLAB session is manually closed.";
  }
}
