/*
 * CannotUndoException carrying a detail message and an optional cause. getCause returns the stored
 * cause, which is null when the one-argument constructor is used.
 */
package jaltalio;

import javax.swing.undo.CannotUndoException;

public class UndoFailure extends CannotUndoException {

  private final String detail;

  private final Exception cause;

  public UndoFailure(String detail, Exception cause) {
    super();
    this.detail = detail;
    this.cause = cause;
  }

  public UndoFailure(String detail) {
    this(detail, null);
  }

  public String getDetail() {
    return this.detail;
  }

  @Override
  public synchronized Throwable getCause() {
    return this.cause;
  }
}
