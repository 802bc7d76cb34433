/*
 * Extends Scorer with a method that also receives a threshold value.
 */
package jaltalio;

public interface ThresholdScorer extends Scorer {

    float scoreWithThreshold(Element2 first, Element2 second, float threshold);
}
