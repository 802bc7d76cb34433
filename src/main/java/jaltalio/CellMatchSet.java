/*
 * Collects candidate row pairings and reduces them by greedy best-first selection, so that each
 * row appears in at most one kept match.
 */
package jaltalio;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class CellMatchSet implements Iterable {
    Set cellMatches = new HashSet();

    public CellMatchSet() {
    }

    public void add(CellMatch match) {
        cellMatches.add(match);
    }

    public Iterator iterator() {
        return cellMatches.iterator();
    }

    /**
     * The matches are sorted best first. The head is kept and every remaining match sharing its
     * left or right row is dropped, and this repeats until none remain. For example, (0-0, 0.9),
     * (0-1, 0.8) and (1-1, 0.7) keep 0-0 and 1-1.
     */
    public void removeConflicts() {
        List remaining = new LinkedList(cellMatches);
        Collections.sort(remaining, new CellMatchComparator(this));
        Set filtered = new HashSet();
        while (!remaining.isEmpty()) {
            CellMatch main = (CellMatch)remaining.remove(0);
            filtered.add(main);
            for (Iterator i = remaining.iterator( ); i.hasNext( ); ) {
                CellMatch other = (CellMatch)i.next();
                if (main.conflictsWith(other)) {
                    i.remove();
                }
            }
        }
        cellMatches = filtered;
    }

    public String toString() {
        return cellMatches.toString();
    }
    
    public int count() {
        return cellMatches.size();
    }
}
