/*
 * Node test for search navigation: it accepts a node when the panel's text filter chain matches
 * it, reaching that chain through its search listener.
 */
package jaltalio;

class SearchNodeMatcher implements NodeFilter {

  final SearchListener2 owner;

  SearchNodeMatcher(SearchListener2 owner) {
    this.owner = owner;
  }

  @Override
  public boolean test(MergeNode2 node) {
    return owner.owner.filterChain.matches(node);
  }

}
