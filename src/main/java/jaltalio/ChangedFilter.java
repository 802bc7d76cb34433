/*
 * Matches nodes whose element reports a combined status of CHANGED, or that
 * FilteredNodeNavigator.CHANGED_ONLY accepts.
 */
package jaltalio;

final class ChangedFilter implements NodeFilter {
	@Override
	public boolean test(MergeNode2 target) {
		return MergeStatus.CHANGED.equals(target.getElement().getCombinedStatus()) ||
		FilteredNodeNavigator.CHANGED_ONLY.test(target);
	}
}
