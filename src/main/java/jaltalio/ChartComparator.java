/*
 * Matches two Stateflow charts: the charts themselves, their instances, a tree diff of their
 * contents, nested elements grown from the first two pairs, and the blocks behind paired junction
 * entries. Every matcher works against the shared store. The junction step reads that store to
 * find which left junctions already have a partner, so it runs after the tree and nested matching,
 * which may have recorded them.
 */
package jaltalio;

import java.util.List;

import org.apache.log4j.Logger;

public final class ChartComparator extends ComponentMatcher {

    private static final Logger log = Logger.getLogger(ChartComparator.class);
    private final StateflowChart left;
    private final StateflowChart right;


    public ChartComparator(StateflowChart left, StateflowChart right, AssociationStore options) {
        super(options);
        this.left = left;
        this.right = right;
    }

    public MatchCollection compare(ProgressMonitor2 pm) {
        log.debug("Comparing charts...");
        // One progress step for the whole chart pair.
        pm.step();
        Association chartMatch = this.createMatch(this.left, this.right, pm);
        Association rootMatch = this.createMatch(this.left.getInstance(), this.right.getInstance(), pm);
        TreeDiffMatcher tdm = new TreeDiffMatcher(this.left, this.right, this.store);
        MatchCollection treeMatches = tdm.match(pm);
        MatchCollection matches = new MatchCollection();
        matches.add(chartMatch);
        matches.add(rootMatch);
        // matchNested receives the chart and root pairs just added as its starting points.
        matches.addAll(this.matchNested(matches, pm));
        matches.addAll(treeMatches);
        List junctions = StateflowMergeUtils.listJunctions(this.left);
        // Each junction from the left chart is cast to LibraryBlock. Only those the store already
        // pairs on the left side are followed, and their blocks are compared with a full
        // BlockComparator.
        for (Object o : junctions) {
            LibraryBlock left = (LibraryBlock) o;
            if (this.store.contains(left, Side.LEFT)) {
                Association pair = this.store.lookup(left, Side.LEFT);
                LibraryBlock right = (LibraryBlock) pair.getSecond();
                BlockNode2 lBlock = left.getBlock();
                BlockNode2 rBlock = right.getBlock();
                // When either side's block is missing, an error is logged and that junction is
                // skipped.
                if (lBlock != null && rBlock != null) {
                    this.createMatch(lBlock, rBlock, pm);
                    BlockComparator comparator = new BlockComparator(lBlock, rBlock, this.store);
                    matches.addAll(comparator.compare(pm).getItems());
                } else {
                    ChartComparator.log.error("Simulink Function block not found.");
                }
            }
        }

        return matches;
    }
}
