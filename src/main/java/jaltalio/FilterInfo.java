package jaltalio;

/**
 * Describes an element or attribute filter.
 *
 */
public interface FilterInfo {
	/**
	 * Returns the name of the filter.
	 * 
	 * @return the filter name
	 */
	String getName();
	
	/**
	 * Returns the mode of the filter.
	 * 
	 * @return the filter mode
	 */
	FilterMode getMode();
	
	/**
	 * Returns the type of the filter.
	 * 
	 * @return the filter type
	 */
	FilterType getType();
}
