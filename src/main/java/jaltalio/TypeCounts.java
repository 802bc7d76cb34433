package jaltalio;

/**
 * The numbers of elements of each kind that a TypeCounter found.
 */
public final class TypeCounts {
	/**
	 * Immutable once built; the constructor takes the six counts in field order, so swapping two
	 * arguments still compiles.
	 */
	public final int blockCount;
	public final int lineCount;
	public final int annotationCount;
	public final int transitionCount;
	public final int namedCount;
	public final int matchedBlockCount;

	public TypeCounts(final int blockCount, final int lineCount, final int annotationCount,
			final int transitionCount, final int namedCount, final int matchedBlockCount) {
		this.blockCount = blockCount;
		this.lineCount = lineCount;
		this.annotationCount = annotationCount;
		this.transitionCount = transitionCount;
		this.namedCount = namedCount;
		this.matchedBlockCount = matchedBlockCount;
	}
}
