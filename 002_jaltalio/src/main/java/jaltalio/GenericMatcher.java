package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Base of the matchers that pair the elements of two models and record the pairs in a shared
 * AssociationStore.
 */
public abstract class GenericMatcher {

    /**
     * Elements of the same class with equal labels (names) are the same element.
     */
    private static final NodeMatchRule SAME_LABEL = new NodeMatchRule() {
        @Override
        public boolean matches(Element2 node1, Element2 node2) {
            if (node1.getClass() != node2.getClass())
                return false;
            String label = node1.getLabel();
            return label != null && label.equals(node2.getLabel());
        }

        @Override
        public float threshold() {
            return 1f;
        }
    };

    protected final AssociationStore store;

    public GenericMatcher(AssociationStore store) {
        this.store = store;
    }

    /**
     * Pairs the two elements and binds the pair into the store.
     */
    protected Association createMatch(Element2 left, Element2 right, ProgressMonitor2 progress) {
        Association match = new Association(left, right);
        match.bind(store);
        progress.advance(2);
        return match;
    }

    /**
     * Pairs the elements of two collections that are not matched yet: an element is matched to the
     * element of the same class and label. The collections are not changed.
     */
    protected MatchCollection matchCollections(Collection left, Collection right, ProgressMonitor2 progress) {
        Collection leftFree = new ArrayList();
        Collection rightFree = new ArrayList();
        for (Iterator i = left.iterator(); i.hasNext();) {
            Element2 element = (Element2) i.next();
            if (!store.contains(element, Side.LEFT))
                leftFree.add(element);
        }
        for (Iterator i = right.iterator(); i.hasNext();) {
            Element2 element = (Element2) i.next();
            if (!store.contains(element, Side.RIGHT))
                rightFree.add(element);
        }
        ItemMatcher matcher = new ItemMatcher(leftFree, rightFree, store);
        matcher.matchExact(SAME_LABEL, progress);
        return new MatchCollection(matcher.getMatches());
    }

    /**
     * Matches the children of every matched pair, down the whole tree.
     */
    protected MatchCollection matchChildren(MatchCollection matches, ProgressMonitor2 progress) {
        MatchCollection result = new MatchCollection();
        for (Iterator i = new ArrayList(matches.getItems()).iterator(); i.hasNext();) {
            Association match = (Association) i.next();
            Collection leftChildren = match.getFirst().getChildren();
            Collection rightChildren = match.getSecond().getChildren();
            if (leftChildren.isEmpty() || rightChildren.isEmpty())
                continue;
            MatchCollection found = matchCollections(leftChildren, rightChildren, progress);
            result.addAll(found);
            result.addAll(matchChildren(found, progress));
        }
        return result;
    }
}
