/*
 * Scores two Simulink.SigProp nodes, weighting their value entries 0.75 and the remaining node
 * properties 0.25.
 */
package jaltalio;

import java.util.Arrays;
import java.util.HashSet;

class SigPropComparator extends BlockComparatorBase implements Scorer {

    @Override
    public float score(Element2 first, Element2 second) {
        if (first instanceof SigPropNode && second instanceof SigPropNode) {
            SigPropNode leftSigProp = (SigPropNode) first;
            SigPropNode rightSigProp = (SigPropNode) second;
            // BlockPath is excluded from the node part; for example, closeness 1 and node
            // similarity 0.5 give 0.75 + 0.125 = 0.875. Other element types log a warning and fall
            // back to GenericNodeScorer.
            return 0.75F * this.closeness(leftSigProp.getValueEntry(), rightSigProp.getValueEntry()) + 0.25F * this.nodeSimilarityExcluding(leftSigProp, rightSigProp, new HashSet(Arrays.asList("BlockPath")));
        } else {
            BlockComparator.log.warn("Expected Simulink.SigProp elements but found:  First: " + first.describe() + " Second: " + second.describe());
            return (new GenericNodeScorer()).score(first, second);
        }
    }
}
