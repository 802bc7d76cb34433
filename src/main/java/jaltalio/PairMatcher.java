/*
 * Grows matches outward from seed associations. For each seed pair it collects the elements
 * related to each side, once by destination link end and once by source. It then scores every
 * unclaimed left-right combination with a four-argument scorer that also sees the seed pair.
 * Accepted pairs remember their seed. Conflicts are removed per seed and again over all results,
 * and the accumulated results are returned.
 */
package jaltalio;

import java.util.Iterator;
import java.util.Set;

public class PairMatcher extends PassMatcher {

    public PairMatcher(AssociationStore store) {
        super(store);
    }

    /**
     * One progress step per seed. Conflicts within a seed's pairs are removed before they join
     * this.results, and again across seeds at the end.
     */
    public MatchCollection match(QuadScorer scorer, MatchCollection seeds, ProgressMonitor2 pm) {
        Iterator seedIterator = seeds.iterator();

        while (seedIterator.hasNext()) {
            Association seed = (Association) seedIterator.next();
            pm.step();
            MatchCollection result = this.matchPair(seed, scorer);
            result.removeConflicts();
            this.results.addAll(result);
        }

        this.results.removeConflicts();
        return this.results;
    }

    private MatchCollection matchPair(Association seed, QuadScorer scorer) {
        MatchCollection pairMatches = new MatchCollection();
        Element2 left = seed.getFirst();
        Element2 right = seed.getSecond();
        // Destination-related and source-related elements are paired in separate passes, so an
        // element reached by destination is never paired with one reached by source.
        Set leftChildren = SimilarityUtils.findRelatedFiltered(left, LinkEnd.DESTINATION);
        Set rightChildren = SimilarityUtils.findRelatedFiltered(right, LinkEnd.DESTINATION);
        this.matchSets(scorer, pairMatches, left, right, leftChildren, rightChildren, seed);
        leftChildren = SimilarityUtils.findRelatedFiltered(left, LinkEnd.SOURCE);
        rightChildren = SimilarityUtils.findRelatedFiltered(right, LinkEnd.SOURCE);
        this.matchSets(scorer, pairMatches, left, right, leftChildren, rightChildren, seed);
        return pairMatches;
    }

    /**
     * Compares every left element with every right element, skipping any already present in
     * this.context on its side. Only a weight of at least 1.0 creates an association; for example,
     * 0.99 is dropped. A left element can gain several candidate pairs here; they are left to the
     * conflict removal in match.
     */
    private void matchSets(QuadScorer scorer, MatchCollection pairMatches, Element2 left, Element2 right, Set leftChildren, Set rightChildren, Association seed) {
        Iterator leftIterator = leftChildren.iterator();

        while (leftIterator.hasNext()) {
            Element2 newLeft = (Element2) leftIterator.next();
            if (!this.context.contains(newLeft, Side.LEFT)) {
                Iterator rightIterator = rightChildren.iterator();

                while (rightIterator.hasNext()) {
                    Element2 newRight = (Element2) rightIterator.next();
                    if (!this.context.contains(newRight, Side.RIGHT)) {
                        float weight = scorer.score(left, right, newLeft, newRight);
                        if ((double) weight >= 1.0) {
                            Association item = new Association(newLeft, newRight, weight, seed);
                            pairMatches.add(item);
                        }
                    }
                }
            }
        }

    }
}
