/*
 * A checked exception that carries only a message.
 */
package jaltalio;

public class ConfigurationException extends Exception {

	public ConfigurationException(String message) {
		super(message);
	}

}
