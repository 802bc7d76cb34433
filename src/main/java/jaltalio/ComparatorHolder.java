package jaltalio;

/**
 * Holds the shared comparator instance, created when this class is first
 * used.
 */
class ComparatorHolder {

	/**
	 * Created once when the class is first loaded.
	 */
	static AttributeComparator INSTANCE = new AttributeComparator();

}
