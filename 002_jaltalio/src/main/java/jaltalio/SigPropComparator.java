package jaltalio;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Scores signal properties mostly by port closeness.
 */
class SigPropComparator extends BlockComparatorBase implements Scorer {

    @Override
    public float score(Element2 first, Element2 second) {
        if (first instanceof SigProp && second instanceof SigProp) {
            SigProp leftSigProp = (SigProp) first;
            SigProp rightSigProp = (SigProp) second;
            // Weighted 0.75 on port and 0.25 on other properties, with BlockPath ignored.
            return 0.75F * this.closeness(leftSigProp.getPort(), rightSigProp.getPort()) + 0.25F * this.nodeSimilarityExcluding(leftSigProp, rightSigProp, new HashSet(Arrays.asList("BlockPath")));
        } else {
            BlockComparator.log.warn("Expected Simulink.SigProp elements but found:  First: " + first.describe() + " Second: " + second.describe());
            // Mismatched element kinds fall back to the generic scorer after a warning.
            return (new GenericNodeScorer()).score(first, second);
        }
    }
}
