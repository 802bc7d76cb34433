/*
 * Matches the contents of one pair of blocks by running a separate matcher for each kind of
 * sub-item and pooling the results. compare sends mask items, annotation arrays, link data, the
 * nested subsystem and chart, port items and own children through their own matchers. Every
 * matcher is built on the same store that was passed in. Each step returns its own
 * MatchCollection, and compare unions them into one set.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class BlockComparator extends GenericMatcher {

    /**
     * Package-visible; SigPropComparator also logs its warnings through this logger.
     */
    static final Logger log = Logger.getLogger(BlockComparator.class);
    private final BlockNode2 left;
    private final BlockNode2 right;


    public BlockComparator(BlockNode2 left, BlockNode2 right, AssociationStore options) {
        super(options);
        this.left = left;
        this.right = right;
    }

    public MatchCollection compare(ProgressMonitor2 pm) {
        // The subsystem and chart results start as empty collections, so the union below still
        // works when either side lacks them. The chart pair is compared only when both blocks also
        // have a subsystem.
        MatchCollection second = new MatchCollection();
        MatchCollection third = new MatchCollection();
        MatchCollection fourth = this.compareSignals(this.left.getMaskItems(), this.right.getMaskItems(), pm);
        MatchCollection fifth = this.compareArrays(this.left.getAnnotationItems(), this.right.getAnnotationItems(), pm);
        MatchCollection sixth = this.compareSortedBlocks(this.left.getLinkData(), this.right.getLinkData(), pm);
        if (this.left.getSubsystem() != null && this.right.getSubsystem() != null) {
            SystemComparator3 comparator = new SystemComparator3(this.left.getSubsystem(), this.right.getSubsystem(), this.store);
            second = comparator.compare(pm);
            if (this.left.getChart() != null && this.right.getChart() != null) {
                ChartComparator cc = new ChartComparator(this.left.getChart(), this.right.getChart(), this.store);
                third = cc.compare(pm);
            }
        }

        // Port items are scored after the subsystem and chart comparisons. IntegratorComparator
        // asks this.store whether ports and outports found in those charts and subsystems are
        // associated, so moving this call earlier could leave those lookups without the pairs.
        MatchCollection seventh = this.compareStates(this.left.getPortItems(), this.right.getPortItems(), pm);
        MatchCollection sc = this.matchCollections(this.left.getOwnChildren(), this.right.getOwnChildren(), pm);
        // A HashSet, so an association returned by more than one step is kept once, as decided by
        // its equals.
        Set result = new HashSet();
        result.addAll(seventh.getItems());
        result.addAll(fourth.getItems());
        result.addAll(fifth.getItems());
        result.addAll(sixth.getItems());
        result.addAll(second.getItems());
        result.addAll(third.getItems());
        result.addAll(sc.getItems());
        return new MatchCollection(result);
    }

    /**
     * Port items are paired with IntegratorComparator, which scores only 1 or 0, so the 0.75
     * threshold accepts exactly the pairs it judges to be the same port.
     */
    private MatchCollection compareStates(Collection leftStates, Collection rightStates, ProgressMonitor2 pm) {
        ItemMatcher matcher = new ItemMatcher(leftStates, rightStates, this.store);
        matcher.matchBySimilarity(new IntegratorComparator(this), 0.75F, pm);
        return new MatchCollection(matcher.getMatches());
    }

    /**
     * Returns nothing when either group is null. Otherwise it matches the two groups, then walks
     * both block lists, sorted by block name, as a merge join: the smaller name advances alone and
     * equal names are paired. Example: left names [A, C], right [B, C]. A<B moves i, C>B moves j,
     * and C=C pairs the C blocks. Names present on one side only are never paired. Duplicate names
     * pair in sorted order until one side runs out.
     */
    private MatchCollection compareSortedBlocks(BlockGroup left, BlockGroup right, ProgressMonitor2 pm) {
        MatchCollection matches = new MatchCollection();
        if (left != null && right != null) {
            matches.add(this.createMatch(left, right, pm));
            List<DialogParametersNode> leftBlocks = new ArrayList(left.getBlocks());
            Collections.sort(leftBlocks, BlockNameComparator.INSTANCE);
            List<DialogParametersNode> rightBlocks = new ArrayList(right.getBlocks());
            Collections.sort(rightBlocks, BlockNameComparator.INSTANCE);
            int i = 0;
            int j = 0;

            while (i < leftBlocks.size() && j < rightBlocks.size()) {
                DialogParametersNode leftBlock = leftBlocks.get(i);
                DialogParametersNode rightBlock = rightBlocks.get(j);
                // Both lists were sorted with this same comparator, so the merge agrees with the
                // sort order. signum folds any positive or negative result onto the three case
                // labels.
                switch (Integer.signum(BlockNameComparator.INSTANCE.compareByName(leftBlock, rightBlock))) {
                    case -1:
                        ++i;
                        break;
                    case 0:
                        // Equal-named blocks are handed to compareSortedBlocks, and its matches
                        // are added.
                        matches.addAll(this.compareSortedBlocks(leftBlock, rightBlock, pm));
                        ++i;
                        ++j;
                        break;
                    case 1:
                        ++j;
                }
            }
        }

        return matches;
    }

    /**
     * Expects at most one array construct per side; with more on either side it only logs a
     * warning and returns no matches. A pair is formed only when each side has exactly one, the
     * two share a runtime class, and sameType holds for both dimension and name entries. This is
     * the same test ParameterSetScorer applies. Children of a formed pair are then matched with
     * SigPropComparator.
     */
    private MatchCollection compareArrays(List left, List right, ProgressMonitor2 pm) {
        MatchCollection matches = new MatchCollection();
        if (left.size() <= 1 && right.size() <= 1) {
            if (left.size() == 1 && right.size() == 1) {
                ArrayVariable leftArray = (ArrayVariable) left.get(0);
                ArrayVariable rightArray = (ArrayVariable) right.get(0);
                if (leftArray.getClass().equals(rightArray.getClass()) && SimilarityBase.sameType(leftArray.getDimensionAttr(), rightArray.getDimensionAttr()) && SimilarityBase.sameType(leftArray.getNameEntry(), rightArray.getNameEntry())) {
                    Association match = this.createMatch(leftArray, rightArray, pm);
                    matches.add(match);
                    if (leftArray.hasChildren() && rightArray.hasChildren()) {
                        ItemMatcher matcher = new ItemMatcher(leftArray.getChildren(), rightArray.getChildren(), this.store);
                        matcher.matchBySimilarity(new SigPropComparator(), 0.75F, pm);
                        matches.addAll(matcher.getMatches());
                    }
                }
            }
        } else {
            log.warn("More than one Array{} construct found for a block.");
        }

        return matches;
    }

    /**
     * Mask items are scored with BlockSimilarity. There, pairs whose list-type parameters differ
     * score only 0.05 times their node similarity.
     */
    private MatchCollection compareSignals(Collection leftSignals, Collection rightSignals, ProgressMonitor2 pm) {
        ItemMatcher matcher = new ItemMatcher(leftSignals, rightSignals, this.store);
        matcher.matchBySimilarity(new BlockSimilarity(), 0.75F, pm);
        return new MatchCollection(matcher.getMatches());
    }
}
