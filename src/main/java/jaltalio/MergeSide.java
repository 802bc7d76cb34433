package jaltalio;

/**
 * The ports of a subsystem a port block stands for: its inputs or its outputs.
 */
enum MergeSide {
	/**
	 * Only two sides exist, so a side that is not INPUT is OUTPUT.
	 */
	INPUT, OUTPUT;
}
