/*
 * Pairs block parameter default elements purely by name: each name present in both parameter maps
 * yields one match between the two elements under it. There is one progress step per name. Names
 * found on only one side produce no match, and no similarity is scored.
 */
package jaltalio;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class DataMapComparator extends GenericMatcher {

    private static final Logger log = Logger.getLogger(DataMapComparator.class);
    private final BlockParameterDefaults left;
    private final BlockParameterDefaults right;


    public DataMapComparator(BlockParameterDefaults left, BlockParameterDefaults right, AssociationStore options) {
        super(options);
        this.left = left;
        this.right = right;
    }

    public MatchCollection compare(ProgressMonitor2 pm) {
        MatchCollection matches = new MatchCollection();
        Map leftMap = this.left.getParametersByName();
        Map rightMap = this.right.getParametersByName();
        // Only names present in both key sets are visited. The values are cast to
        // BlockParameterDefaultsElement, so both maps must hold that type.
        Set commonNames = SimilarityUtils.intersect(leftMap.keySet(), rightMap.keySet());
        Iterator keyIterator = commonNames.iterator();

        while (keyIterator.hasNext()) {
            String key = (String) keyIterator.next();
            pm.step();
            BlockParameterDefaultsElement lElem = (BlockParameterDefaultsElement) leftMap.get(key);
            BlockParameterDefaultsElement rElem = (BlockParameterDefaultsElement) rightMap.get(key);
            Association match = this.createMatch(lElem, rElem, pm);
            matches.add(match);
        }

        return matches;
    }
}
