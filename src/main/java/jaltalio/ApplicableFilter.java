package jaltalio;

/**
 * Accepts nodes that have an enabled result, whose source is not unchanged, and whose execution
 * is not successful yet.
 */
final class ApplicableFilter implements NodeFilter {
	@Override
	public boolean test(MergeNode2 target) {
		MergeAction2 result = target.getResult();
		return result != null
		       && result.isEnabled()
		       && !MergeUtils.hasUnchangedSource(target)
		       && !result.getMergeNode().isSuccessful();
	}
}
