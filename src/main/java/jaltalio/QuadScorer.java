package jaltalio;

/**
 * Evaluates the 'score' of four elements as degree of association.
 */
public interface QuadScorer {

    /**
     * Returns the degree of association among the four elements.
     */
    float score(Element2 m1, Element2 m2, Element2 m3, Element2 m4);

}
