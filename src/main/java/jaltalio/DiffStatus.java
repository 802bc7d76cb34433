/*
 * Classifies how one workspace entry differs between two compared sides; fromCode turns a
 * one-letter code into one of four statuses.
 */
package jaltalio;

enum DiffStatus
{
	/**
	 * Unchanged
	 */
	UNCHANGED,
	/**
	 * Changed
	 */
	CHANGED,
	/**
	 * Added
	 */
	ADDED,
	/**
	 * Deleted
	 */
	DELETED,
	/**
	 * Not present in 2 way merge
	 */
	NOT_PRESENT_IN_TWO_WAY;
	
	/**
	 * Matching ignores case; NOT_PRESENT_IN_TWO_WAY has no code, and any other string, null
	 * included, throws IllegalArgumentException.
	 */
	public static DiffStatus fromCode(String code)
	{
		if ("u".equalsIgnoreCase(code))
			return UNCHANGED;
		if ("c".equalsIgnoreCase(code))
			return CHANGED;
		if ("a".equalsIgnoreCase(code))
			return ADDED;
		if ("d".equalsIgnoreCase(code))
			return DELETED;
		throw new IllegalArgumentException();
	}
}
