/*
 * Connects the search box to the tree. Every document edit copies the box text into the panel's
 * text filter chain and fires a selection-changed notice. Next and previous requests search from
 * the lead node with a matcher that applies that same filter chain, then select the hit. When no
 * node is found, the selection stays as it was.
 */
package jaltalio;

import javax.swing.event.DocumentEvent;

class SearchListener2 implements SearchListener {

  private final SearchNodeMatcher matcher;
  final ModelViewPanel owner;

  SearchListener2(ModelViewPanel owner) {
    this.owner = owner;
    matcher = new SearchNodeMatcher(this);
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    refreshFilter(e);
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    refreshFilter(e);
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    refreshFilter(e);
  }

  /**
   * All three document events land here; the event itself is unused, and the full box text is
   * always reread.
   */
  private void refreshFilter(DocumentEvent event) {
    owner.filterChain.setSearchText(owner.searchField.getText());
    owner.selectionNotifier.fireSelectionChanged();
  }

  @Override
  public void onNext() {
    MergeNode2 node =
        owner.getTreeModel().findNext(owner.getLeadNode(), matcher, true);

    if (node != null) {
      owner.selectNode(node);
    }
  }

  @Override
  public void onPrevious() {
    MergeNode2 node =
        owner.getTreeModel().findPrevious(owner.getLeadNode(), matcher,
            true);

    if (node != null) {
      owner.selectNode(node);
    }
  }

}
