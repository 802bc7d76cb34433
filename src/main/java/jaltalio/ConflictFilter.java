/*
 * Matches nodes that are conflicted and have not yet been executed.
 */
package jaltalio;

final class ConflictFilter implements NodeFilter {
	@Override
	public boolean test(MergeNode2 target) {
		return target.isConflicted() && !target.hasExecuted();
	}
}
