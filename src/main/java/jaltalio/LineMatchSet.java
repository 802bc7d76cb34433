/*
 * Holds candidate column pairings and prunes them in place, so that each column takes part in at
 * most one match, preferring the best-ranked.
 */
package jaltalio;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class LineMatchSet implements Iterable {
    private final Set matches = new HashSet();

    public LineMatchSet() {
    }

    public void add(LineMatch match) {
        matches.add(match);
    }

    public Iterator iterator() {
        return matches.iterator();
    }

    /**
     * Works on a sorted array copy. Walking best first, each match still standing strikes every
     * later match that shares a column index, both in the flag array and in the set. Struck
     * matches no longer strike others, so the result is the greedy best-first choice.
     */
    public void removeConflicts() {
        LineMatch[] sorted = sortedMatches();
        boolean[] removed = new boolean[sorted.length];
        int i = 0;
        for ( ; i < removed.length; i++) {
            removed[i] = false;
        }
        for (i = 0; i < sorted.length; i++) {
            LineMatch match = sorted[i];
            if (!removed[i]) {
                for (int i2 = i+1; i2 < sorted.length; i2++) {
                    LineMatch match2 = sorted[i2];
                    if (removed[i2]) {
                        continue;
                    } else if (match.conflictsWith(match2)) {
                        removed[i2] = true;
                        matches.remove(match2);
                    }
                }
            }
        }
    }

    public LineMatch[] sortedMatches() {
        LineMatch[] sorted = new LineMatch[matches.size()];
        matches.toArray(sorted);
        Arrays.sort(sorted, new LineMatchComparator(this));
        return sorted;
    }
}
