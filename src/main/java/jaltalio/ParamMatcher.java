/*
 * Scorer that inherits TypedSimilarity's port scoring and adds no behaviour of its own.
 */
package jaltalio;

class ParamMatcher extends TypedSimilarity {
    ParamMatcher() {
        super();
    }
}
