package jaltalio;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Matches items in two collections by a specified Scorer
 * and binds the resulting matches into an AssociationStore context.
 * <p>
 * The matching methods match by an exact rule, by block score and by similarity.
 */
public class ItemMatcher {
    private final Collection leftItems;
    private final Collection rightItems;
    private final Set matches = new HashSet();
    private final AssociationStore context;


    /**
     * Constructs an ItemMatcher to match two unordered collections of items.
     *
     * @param leftItems  unordered collection of items from first set to match
     * @param rightItems unordered collection of items from second set to match
     * @param context    AssociationStore to record resulting matches into
     */
    public ItemMatcher(Collection leftItems, Collection rightItems, AssociationStore context) {
        this.leftItems = leftItems;
        this.rightItems = rightItems;
        this.context = context;
    }


    /**
     * Pulls out matching elements from two Collections.
     * Removes matches from both unordered Collections and binds them in the context store.
     * Changes the states of the given Collections.
     *
     * @param rule     NodeMatchRule to restrict what items will be matched
     * @param progress ProgressMonitor2 to update
     */
    public void matchExact(NodeMatchRule rule, ProgressMonitor2 progress) {
        // The first right item the rule accepts wins, not the best one; each left item is paired
        // at most once and both are removed at once.
        for (Iterator iterator = leftItems.iterator(); iterator.hasNext(); ) {
            progress.checkpoint();
            Element2 leftElement = (Element2) iterator.next();
            for (Iterator iterator1 = rightItems.iterator(); iterator1.hasNext(); ) {
                Element2 rightElement = (Element2)
                        iterator1.next();
                if (rule.matches(leftElement, rightElement)) {
                    // Both removals go through the live iterators, since removing through the
                    // collections here would break the iteration.
                    iterator.remove();
                    iterator1.remove();
                    Association match =
                            new Association(leftElement, rightElement, rule.threshold());
                    matches.add(match);
                    match.bind(context);
                    progress.advance(2);
                    // Stop scanning the right side because this left item is already consumed.
                    break;
                }
            }
        }
    }

    /**
     * Removes matches from both sets
     * based on the score of the specified BlockMatcher3 reaching a minimum score.
     * Binds the resulting matches in the context store.
     * Changes the states of the given Collections.
     *
     * @param blockMatcher BlockMatcher3 to compare blocks with
     * @param minScore     minimum score to match items at
     * @param progress     ProgressMonitor2 to update
     */

    public void matchByScore(BlockMatcher3 blockMatcher, float minScore, ProgressMonitor2 progress) {
        // All candidate pairs are scored first and conflicts are resolved afterwards, so the
        // outcome does not depend on iteration order.
        MatchCollection found = new MatchCollection();

        for (Iterator iterator = leftItems.iterator(); iterator.hasNext(); ) {
            progress.checkpoint();
            BlockNode2 leftBlock = (BlockNode2)  iterator.next();

            for (BlockNode2 rightBlock : (Collection<BlockNode2>) rightItems) {
                if (!blockMatcher.isCandidate(leftBlock, rightBlock))
                    continue;

                float score = blockMatcher.stateflowSubsystemMatch(leftBlock, rightBlock);

                if (score >= minScore)
                    found.add(new Association(leftBlock, rightBlock, score));
            }
        }

        // Resolve candidates that share an element before any pair is bound.
        found.removeConflicts();

        for (Association match : found) {
            progress.checkpoint();
            BlockNode2 leftBlock = (BlockNode2) match.getFirst();
            BlockNode2 rightBlock = (BlockNode2) match.getSecond();

            // This cast assumes the given BlockMatcher3 is also a BlockSimilarity2 and throws
            // ClassCastException otherwise.
            boolean portsMatch = ((BlockSimilarity2) blockMatcher).hasMatchingPorts(leftBlock, rightBlock, 1);
            boolean nameMatch = SimilarityBase.sameName(leftBlock.getName(), rightBlock.getName());
            boolean subchartMatch;

            // Chart similarity is compared against 75 while element similarity is compared against
            // .5, so the two measures use different scales.
            if (leftBlock.getChart() != null && rightBlock.getChart() != null)
                subchartMatch = blockMatcher.chartSimilarity(leftBlock, rightBlock) >= 75;
            else
                subchartMatch = blockMatcher.elementSimilarity((Element2) leftBlock, (Element2) rightBlock) >= .5;

            // Accept the pair only if at least one of the extra checks confirms it.
            if ((portsMatch || nameMatch) || subchartMatch) {
                matches.add(match);
                match.bind(context);
                progress.advance(2);
                // The items are removed only after the loop over the candidates, so the left
                // iterator above is already finished.
                leftItems.remove(match.getFirst());
                rightItems.remove(match.getSecond());
            }
        }

    }

    /**
     * Finds matches between both sets
     * based on the score of the specified Scorer reaching a minimum score. In the comparison process, we also make sure
     * that the considered pairs are not matched yet. If it is the case, they will be ignored for further process.
     * Binds the resulting matches in the context store.
     *
     * @param scorer   Scorer to compare items with
     * @param minScore minimum score to match items at
     * @param progress ProgressMonitor2 to update
     */

    public void matchBySimilarity(Scorer scorer, float minScore, ProgressMonitor2 progress) {
        MatchCollection found = new MatchCollection();
        for (Iterator iterator = leftItems.iterator(); iterator.hasNext(); ) {
            progress.checkpoint();
            Element2 leftElement = (Element2) iterator.next();
            // Items bound by an earlier pass on the same store are skipped on both sides.
            if (context.contains(leftElement, Side.LEFT)) // if the left element has matched, ignore it.
                continue;
            for (Iterator iterator1 = rightItems.iterator(); iterator1.hasNext(); ) {
                Element2 rightElement = (Element2) iterator1.next();
                if (context.contains(rightElement, Side.RIGHT)) // if the right element has matched, ignore it.
                    continue;
                float score;
                // A ThresholdScorer receives minScore so that it can stop early; it then returns a
                // partial score that is below minScore.
                if (scorer instanceof ThresholdScorer)
                    score = ((ThresholdScorer) scorer).scoreWithThreshold(leftElement, rightElement, minScore);
                else
                    score = scorer.score(leftElement, rightElement);
                if (score >= minScore)
                    found.add(new Association(leftElement, rightElement, score));
            }
        } 
        // Unlike the other passes, the matched items stay in leftItems and rightItems; the store
        // alone marks them as matched.
        found.removeConflicts();
        for (Iterator iterator2 = found.iterator(); iterator2.hasNext(); ) {
            Association match = (Association) iterator2.next();
            matches.add(match);
            match.bindOrError(context);
            progress.advance(2);
        }

    }

    public Set getMatches() {
        return matches;
    }

    /**
     * Returns the associations stored for left items that are still in leftItems. After matchExact
     * or matchByScore, matched items have been removed, so this mainly reflects matchBySimilarity.
     */
    public Set getMatchedLeft() {
        Set set = new HashSet();
        for (Iterator iterator = leftItems.iterator(); iterator.hasNext(); ) {
            Element2 element = (Element2) iterator.next();
            if (context.contains(element, Side.LEFT))
                set.add(context.lookup(element, Side.LEFT));
        }
        return set;
    }
}
