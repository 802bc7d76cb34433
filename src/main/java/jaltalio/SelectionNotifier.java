package jaltalio;

/**
 * Applies a changed search text: the tree is filtered again.
 */
class SelectionNotifier {

  final ModelViewPanel owner;

  SelectionNotifier(ModelViewPanel owner) {
    this.owner = owner;
  }

  void fireSelectionChanged() {
    // Refiltering may change which rows of the tree are shown.
    owner.refilter();
  }
}
