package jaltalio;

/**
 * Row filter that combines all filters currently active in the owning panel with a logical AND.
 */
class CompositeAttributeFilter implements AttributeFilter2
{
	final AttributePanel owner;
	
	CompositeAttributeFilter(AttributePanel owner) {
		this.owner = owner;
	}
	
	/** Accepts a row only if every active filter accepts it. */
	public boolean matches(MergeNode attrRow) {
		// Reads the owner's list at call time, so adding or removing filters takes effect without
		// rebuilding this object. An empty list accepts every row.
		for (FilterAcceptor af : this.owner.activeFilters) {
			if (af.accepts(attrRow) == false)
				return false;
		}
		
		return true;
	}

	@Override
	public boolean accepts(Object attrRow) {
		return matches((MergeNode)attrRow);
	}
}
