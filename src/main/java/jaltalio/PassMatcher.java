package jaltalio;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Compares associated element pairs and adds any potential matches discovered between the two.
 * Does not store found matches but returns the result of its single pass.
 */
public class PassMatcher {
    private static final Logger log = Logger.getLogger(PassMatcher.class);

    /**
     * Accumulates across calls, so a second matchPass on the same instance also returns the
     * earlier results.
     */
    protected final MatchCollection results = new MatchCollection();

    protected final AssociationStore context;

    /**
     * Constructor initializes the AssociationStore.
     *
     * @param context AssociationStore keeps track of current matches
     */
    public PassMatcher(AssociationStore context) {
        this.context = context;
    }

    /**
     * Loops through the associated elements
     * found in the given set of assumed Match objects.
     * Generates MatchCollection objects for each pairing.
     * Adds all MatchCollection objects to a result collection and returns it.
     * <p>
     * The newly found associations are added to any previous.
     *
     * @param scorer  Scorer to quantify the quality of each match
     * @param matches MatchCollection of matched pairs of related elements
     * @return MatchCollection of Association objects
     */
    public MatchCollection matchPass(Scorer scorer, MatchCollection matches, ProgressMonitor2 progress) {

        for (Iterator iterator = matches.iterator(); iterator.hasNext(); ) {
            progress.checkpoint();
            Association next = (Association) iterator.next();
            MatchCollection loop = matchPair(next, scorer);
            // Conflicts are removed within each pair first and again over all pairs, so one
            // element never ends up in two matches.
            loop.removeConflicts();
            results.addAll(loop);
        }

        results.removeConflicts();

        return results;
    }

    /**
     * Loops through each of the relations elements in one pair of elements comparing to those in another pair of
     * elements for the best match.
     * Only compares elements within a relation type and level. If the artifact already has a match in an earlier pass
     * it is not compared.
     *
     * @param pair   Association object indicating the association between two elements
     * @param scorer Scorer for matching two elements
     * @return MatchCollection of the best matches from the given Matches
     */

    private MatchCollection matchPair(Association pair, Scorer scorer) {
        MatchCollection result = new MatchCollection();

        Element2 firstLeft = pair.getFirst();
        Element2 firstRight = pair.getSecond();

        Set left;
        Set right;

        // Related elements are compared only within the same kind: sources with sources, targets
        // with targets, referenced names with names.
        left = SimilarityUtils.findRelatedFiltered(firstLeft, LinkEnd.SOURCE);
        right = SimilarityUtils.findRelatedFiltered(firstRight, LinkEnd.SOURCE);
        collectCandidates(scorer, result, left, right, pair);

        left = SimilarityUtils.findRelatedFiltered(firstLeft, LinkEnd.TARGET);
        right = SimilarityUtils.findRelatedFiltered(firstRight, LinkEnd.TARGET);
        collectCandidates(scorer, result, left, right, pair);

        left = SimilarityUtils.getReferencedNames(firstLeft);
        right = SimilarityUtils.getReferencedNames(firstRight);
        collectCandidates(scorer, result, left, right, pair);

        return result;
    }

    /**
     * Excludes matched elements from the given sets leaving only unmatched elements.
     * Then generates Association objects from all remaining elements in the given sets and adds them to the result.
     *
     * @param scorer Scorer for matching two element pairs
     * @param result MatchCollection of potential matches
     * @param left   First side candidates from a single related set
     * @param right  Second side candidates from a single related set
     */
    private void collectCandidates(Scorer scorer,
                                   MatchCollection result, Set left, Set right, Association parent) {
        // When the scorer is also a NodeMatchRule, a rule hit is accepted at the rule's threshold
        // and scoring is skipped.
        NodeMatchRule rule = scorer instanceof NodeMatchRule ? (NodeMatchRule) scorer : null;

        // The right side is filtered once up front, while the left side is checked element by
        // element; both skip elements the store already holds.
        Set filteredRight = excludeMatched(right, Side.RIGHT);

        for (Iterator iterator = left.iterator(); iterator.hasNext(); ) {
            Element2 leftElement = (Element2) iterator.next();
            if (context.contains(leftElement, Side.LEFT))
                continue;
            for (Iterator iterator1 = filteredRight.iterator(); iterator1.hasNext(); ) {
                Element2 rightElement = (Element2) iterator1.next();
                if (rule != null && rule.matches(leftElement, rightElement))
                    result.add(new Association(leftElement, rightElement, rule.threshold(), parent));
                else {
                    float score = scorer.score(leftElement, rightElement);
                    // The 0.6 cut-off is fixed here and does not depend on the scorer.
                    if (score >= 0.6F)    // only keep candidates scoring 0.6 or more
                        result.add(new Association(leftElement, rightElement, score, parent));
                }
            }
        }
    }

    /**
     * Auxiliary method that excludes already matched elements from the given set and returns it.
     * Returns the original set unless one or more elements needed to be removed.
     *
     * @param set  the set of elements to filter
     * @param side Side enum value indicating the side of the given set
     * @return Set as described
     */
    private Set excludeMatched(Set set, Side side) {
        // The set is copied only when something must be removed, so the caller's set is never
        // modified and the usual case does not allocate.
        HashSet inSet = null;
        // find all matched elements in this set
        for (Iterator iterator = set.iterator(); iterator.hasNext(); ) {
            Element2 artifact = (Element2) iterator.next();
            if (!context.contains(artifact, side))
                continue;
            if (inSet == null)
                inSet = new HashSet();
            inSet.add(artifact);
        }

        if (inSet != null) {
            // exclude any matched elements
            set = new HashSet(set);
            set.removeAll(inSet);
        }

        return set;
    }


}
