/*
 * Scorer that inherits TypedSimilarity's port scoring and adds no behaviour of its own.
 */
package jaltalio;

class BlockMatcher2 extends TypedSimilarity {
    BlockMatcher2() {
        super();
    }
}
