/*
 * Repeats single matching passes until a pass returns nothing, feeding each pass's new
 * associations in as the seeds for the next pass. The union of all passes is returned. One
 * overload runs PassMatcher with a Scorer, the other PairMatcher with a QuadScorer. After each
 * pass, assignSide is called with the shared context and progress advances by two per new match.
 */
package jaltalio;

import java.util.HashSet;
import java.util.Set;

/**
 * Repeats matching passes until a pass finds no new matches.
 */
public final class IterativeMatcher {

    public static MatchCollection runUntilStable(MatchCollection prev, Scorer scorer, AssociationStore context, ProgressMonitor2 progress) {
        Set set = new HashSet();
        MatchCollection curr;
        // The seed collection itself is never added to the result. An empty seed collection
        // returns an empty result without running any pass.
        for (; !prev.isEmpty(); prev = curr) {
            curr = (new PassMatcher(context)).matchPass(scorer, prev, progress);
            curr.assignSide(context);

            progress.advance(curr.size() * 2);
            set.addAll(curr.getItems());
        }

        return new MatchCollection(set);
    }

    /**
     * Same loop as above, with PairMatcher.match as the single pass.
     */
    public static MatchCollection runUntilStable(MatchCollection prev, QuadScorer scorer, AssociationStore context, ProgressMonitor2 progress) {
        Set set = new HashSet();
        MatchCollection curr;

        for (; !prev.isEmpty(); prev = curr) {
            curr = (new PairMatcher(context)).match(scorer, prev, progress);
            curr.assignSide(context);
            progress.advance(curr.size() * 2);
            set.addAll(curr.getItems());
        }

        return new MatchCollection(set);
    }
}
