package jaltalio;

/**
 * Told when the value of a setting changes.
 */
public interface DataListener<T> {
	/**
	 * Called with the setting that changed and its value before and after the change.
	 */
	void valueChanged(Setting<T> setting, T oldValue, T newValue);
}
