/*
 * Contract for scoring how similar two elements are; callers here compare the result with a
 * threshold.
 */
package jaltalio;

public interface Scorer {

    float score(Element2 first, Element2 second);
}
