/*
 * Stores the minimum score a subclass requires before it returns a match.
 */
package jaltalio;

public abstract class MatcherBase {
    protected final float threshold;
    
    public MatcherBase(float threshold) {
        this.threshold = threshold;
    }
}
