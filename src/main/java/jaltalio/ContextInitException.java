/*
 * Checked exception thrown when a comparison context's screenshot directory cannot be set up.
 */
package jaltalio;

public class ContextInitException extends Exception {

}
