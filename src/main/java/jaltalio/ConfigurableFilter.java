package jaltalio;

import java.util.Set;

/**
 * A ConfigurableFilter is a Filter whose set of names can be changed.
 */
public interface ConfigurableFilter extends Filter {
	/**
	 * Replaces the filter's set of names.
	 */
	void setNames(Set names);
}
