/*
 * Base for matchers over three versions (left, base, right) that share three association stores.
 * collectAssociations walks the base tree, follows each base child to its counterparts through
 * leftStore and rightStore, binds each left–right pair into baseStore and gathers it in a set.
 * Subclasses implement match, and matchChildren pairs two child collections by identity.
 */
package jaltalio;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class AbstractMatcher {

  protected AssociationStore leftStore;
  protected AssociationStore rightStore;
  protected AssociationStore baseStore;

  public AbstractMatcher(AssociationStore leftStore,
    AssociationStore rightStore, AssociationStore baseStore) {
    this.leftStore = leftStore;
    this.rightStore = rightStore;
    this.baseStore = baseStore;
  }

  public abstract void match();
  
  /**
   * Returns the identity matches plus, for each matched pair where both sides have children, the
   * matches found recursively below it. Both ends must be StateflowElements or the casts throw.
   */
  protected MatchSet matchChildren(Collection leftChildren,
      Collection rightChildren, AssociationStore baseAssociationStore,
      ProgressMonitor2 monitor) {
    ItemMatcher impl = new ItemMatcher(leftChildren, rightChildren,
        baseAssociationStore);

    //find a simple match, identical
    impl.matchBySimilarity(new IdentitySimilarity(), 1, monitor);
    Set resultSet = impl.getMatchedLeft();

    Set childMatches = new HashSet();
    for (Iterator i = resultSet.iterator(); i.hasNext();) {
      Association match = (Association) i.next();

      StateflowElement leftConfigValue = (StateflowElement) match.getFirst();
      StateflowElement rightConfigValue = (StateflowElement) match.getSecond();

      if (leftConfigValue.hasChildren() && rightConfigValue.hasChildren()) {
        //match children recursive
        MatchSet recursiveResult = matchChildren(leftConfigValue.getChildren(),
            rightConfigValue.getChildren(), baseAssociationStore, monitor);

        childMatches.addAll(recursiveResult.getMatches());
      }
    }

    // Nested matches wait in childMatches until the loop ends, so the set being iterated is not
    // changed during iteration.
    resultSet.addAll(childMatches);

    MatchSet matchSet = new MatchSet(resultSet);
    return matchSet;
  }
	
	/**
	 * Recurses only for base children that have an entry in both leftStore and rightStore, each
	 * looked up on the LEFT side. Children with only one counterpart are not followed. The base
	 * element itself never enters an association.
	 */
	protected void collectAssociations(Element2 left, Element2 base, Element2 right, Set result) {
		Association baseAssoc = new Association(left, right);
		baseAssoc.bind(baseStore);
		result.add(baseAssoc);
		
		for (Iterator i = base.getChildren().iterator(); i.hasNext();) {
			Element2 baseChild = (Element2) i.next();
			
			Association leftAssoc = leftStore.lookup(baseChild, Side.LEFT);
			Association rightAssoc = rightStore.lookup(baseChild, Side.LEFT);
			
			if(leftAssoc != null && rightAssoc != null) {
				Element2 left2 = leftAssoc.getSecond();
				Element2 right2 = rightAssoc.getFirst();
				Element2 right3 = rightAssoc.getSecond();
					
				collectAssociations(left2, right2, right3, result);
			}
		}		
	}		

}
