/*
 * Accepts only attribute rows whose status is not UNCHANGED, casting each given object to
 * MergeNode.
 */
package jaltalio;

final class ChangedAttributeFilter implements AttributeFilter2
{
	public boolean matches(MergeNode attrRow) {

		return attrRow.getStatus() != MergeStatus.UNCHANGED;
	}

	@Override
	public boolean accepts(Object attrRow) {
		return matches((MergeNode)attrRow);
	}
}
