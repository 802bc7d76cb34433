/*
 * Scorer that inherits TypedSimilarity's port scoring and adds no behaviour of its own.
 */
package jaltalio;

class ConnectorMatcher extends TypedSimilarity {
    ConnectorMatcher() {
        super();
    }
}
