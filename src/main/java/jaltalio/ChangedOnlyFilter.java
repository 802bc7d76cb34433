/*
 * Accepts a merge node only when it has no override; the Object overload casts to MergeNode first.
 */
package jaltalio;

final class ChangedOnlyFilter implements FilterAcceptor {

	public  boolean accepts (MergeNode  node ) {
			boolean hasOverride = node.hasOverride() ;
			
			return  ! hasOverride ;
	}
		
	@Override
	public boolean accepts(Object o) {
		return accepts( (MergeNode) o ) ;
	}
}
