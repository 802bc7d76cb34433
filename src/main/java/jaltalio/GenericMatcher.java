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
            // Classes must be identical, so a subclass and its superclass never match, even with
            // equal labels.
            if (node1.getClass() != node2.getClass())
                return false;
            String label = labelOf(node1);
            // A null label never matches here, so unlabeled elements are left for
            // SAME_KIND_UNLABELED.
            return label != null && label.equals(labelOf(node2));
        }

        @Override
        public float threshold() {
            return 1f;
        }
    };

    /**
     * Elements of the same class that both have no label (such as a model's defaults sections)
     * are paired in their order.
     */
    private static final NodeMatchRule SAME_KIND_UNLABELED = new NodeMatchRule() {
        @Override
        public boolean matches(Element2 node1, Element2 node2) {
            return node1.getClass() == node2.getClass() && labelOf(node1) == null && labelOf(node2) == null;
        }

        @Override
        public float threshold() {
            return 1f;
        }
    };

    /**
     * The label, or null for a section that has none (some sections have no Name to build it
     * from).
     */
    private static String labelOf(Element2 element) {
        // Only UnsupportedOperationException becomes null. Other exceptions from getLabel
        // propagate.
        try {
            return element.getLabel();
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }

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
        // Each match advances progress by 2, so the expected total is twice the number of pairs.
        progress.advance(2);
        return match;
    }

    /**
     * Pairs the elements of two collections that are not matched yet: an element is matched to the
     * element of the same class and label, unlabeled ones to those of the same class in order. The
     * collections are not changed.
     */
    protected MatchCollection matchCollections(Collection left, Collection right, ProgressMonitor2 progress) {
        Collection leftFree = new ArrayList();
        Collection rightFree = new ArrayList();
        // Elements already bound in the store on their own side are skipped, so earlier matches
        // are never redone.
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
        // Labeled pairs are tried before unlabeled ones. A null label cannot satisfy SAME_LABEL,
        // so the two rules never overlap.
        matcher.matchExact(SAME_LABEL, progress);
        matcher.matchExact(SAME_KIND_UNLABELED, progress);
        return new MatchCollection(matcher.getMatches());
    }

    /**
     * Matches the children of every matched pair, down the whole tree.
     */
    protected MatchCollection matchChildren(MatchCollection matches, ProgressMonitor2 progress) {
        MatchCollection result = new MatchCollection();
        // This iterates over a copy of the items. Recursion follows only the newly found pairs,
        // one call per tree level.
        for (Iterator i = new ArrayList(matches.getItems()).iterator(); i.hasNext();) {
            Association match = (Association) i.next();
            Collection leftChildren = match.getFirst().getChildren();
            Collection rightChildren = match.getSecond().getChildren();
            // A pair where either side has no children has nothing to match and is skipped.
            if (leftChildren.isEmpty() || rightChildren.isEmpty())
                continue;
            MatchCollection found = matchCollections(leftChildren, rightChildren, progress);
            result.addAll(found);
            result.addAll(matchChildren(found, progress));
        }
        return result;
    }
}
