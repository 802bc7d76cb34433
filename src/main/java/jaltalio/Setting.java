package jaltalio;

import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One entry of an ini file: its key, the converter between value and stored text, the default
 * that stands while no value is set, and the listeners told of each change.
 */
public class Setting<T> {
	private final String key;
	private final StringConverter converter;
	private final T defaultValue;
	private T value;
	/**
	 * Separates set-to-null from unset: after setValue(null), getValue returns null rather than
	 * the default, while isSet and getText treat the setting as unset.
	 */
	private boolean set = false;
	private String tooltip;
	/**
	 * Iteration runs over a snapshot, so a listener may add or remove listeners while it is being
	 * notified.
	 */
	private final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

	Setting(StringConverter converter, String key, T defaultValue) {
		this.converter = converter;
		this.key = key;
		this.defaultValue = defaultValue;
	}

	public String getKey() {
		return key;
	}

	public StringConverter getConverter() {
		return converter;
	}

	public T getDefaultValue() {
		return defaultValue;
	}

	/** The value set, or the default while none is. */
	public T getValue() {
		return set ? value : defaultValue;
	}

	public T get() {
		return getValue();
	}

	/**
	 * Sets the value; listeners hear of it when it differs from the one before. A value given as
	 * text (a number typed in a dialog) is stored as the setting's type.
	 */
	public void setValue(T newValue) {
		// Parse errors, such as BOOLEAN given "yes", propagate before any state changes.
		if (newValue instanceof String)
			newValue = (T) converter.parse((String) newValue);
		// Read before the assignment, so listeners get the previous effective value, which is the
		// default when nothing was set.
		T oldValue = getValue();
		this.value = newValue;
		this.set = true;
		fireChanged(oldValue, newValue);
	}

	public void set(T newValue) {
		setValue(newValue);
	}

	/** True when a value other than null has been set or read from the file. */
	public boolean isSet() {
		return set && value != null;
	}

	/** Goes back to the default; the file then holds no entry for this key. */
	public void reset() {
		T oldValue = getValue();
		this.value = null;
		this.set = false;
		// Fires with the default as the new value, and fires nothing when the current value
		// already equals it.
		fireChanged(oldValue, defaultValue);
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public void addListener(DataListener<T> listener) {
		// A listener added twice is still notified once per change.
		listeners.addIfAbsent(listener);
	}

	public void removeListener(DataListener<T> listener) {
		listeners.remove(listener);
	}

	/** Sets the value from its stored text. */
	void setText(String text) {
		setValue((T) converter.parse(text));
	}

	/** The stored text of the value set, or null when none is set. */
	String getText() {
		return (set && value != null) ? converter.toString(value) : null;
	}

	private void fireChanged(T oldValue, T newValue) {
		// Arrays compare by identity here, so a new String[] with equal contents still notifies.
		if (Objects.equals(oldValue, newValue)) {
			return;
		}
		Iterator iterator = listeners.iterator();
		while (iterator.hasNext()) {
			((DataListener<T>) iterator.next()).valueChanged(this, oldValue, newValue);
		}
	}

	@Override
	public String toString() {
		return key + "=" + getValue();
	}
}
