/*
 * Receives a new list of all presets after the manager saves them.
 */
package jaltalio;

import java.util.Collection;
import java.util.EventListener;

public interface PresetListener extends EventListener {
	void presetsChanged(Collection p);
}
