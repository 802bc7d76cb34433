/*
 * A node predicate that accepts a merge node only when the node has a result action and that
 * action is a ConflictFreeAction; a node without a result is rejected.
 */
package jaltalio;

class ConflictFreeFilter implements NodePredicate {

      final MultiMergeStep owner;

      ConflictFreeFilter(MultiMergeStep multiMergeStep) {
          owner = multiMergeStep;
      }

      @Override
      public boolean accepts(MergeNode2 arg) {
          AbstractMergeAction action = arg.getResult();
          return action != null ? (action instanceof ConflictFreeAction) : false;
      }

  }
