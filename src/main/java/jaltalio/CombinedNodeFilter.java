/*
 * Accepts a tree node only when it passes both the owning panel's text filter chain and its
 * view-mode filter. Either filter that is null is skipped, so with both null every node passes.
 */
package jaltalio;

class CombinedNodeFilter implements FilterAcceptor {

  final ModelViewPanel owner;

  CombinedNodeFilter(ModelViewPanel owner) {
    this.owner = owner;
  }

  public boolean accepts(MergeNode2 node) {
    boolean accept = true;

    accept &= (owner.filterChain == null || owner.filterChain.matches(node));
    accept &= (owner.modeFilter == null || owner.modeFilter.accepts(node));

    return accept;
  }

  @Override
  public boolean accepts(Object object) {
    return accepts((MergeNode2) object);
  }

}
