/*
 * Checked exception for preference failures, with or without a message.
 */
package jaltalio;

public class PreferenceException extends Exception {

  public PreferenceException() {
  }

  public PreferenceException(String message) {
    super(message);
  }
}
