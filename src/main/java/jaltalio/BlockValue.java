/*
 * Wraps a block as an attribute value whose text is the block's Name; values are scored against
 * each other by block name, and two values are equal only when they wrap the same block.
 */
package jaltalio;

/**
 * Value that represents a block attribute.
 */
public class BlockValue extends AbstractValue {
    protected BlockNode2 block;

    /**
     * The block must have a Name attribute, since its text is read at once; a null from
     * getNameParam makes this constructor throw a NullPointerException.
     */
    public BlockValue(BlockNode2 b) {
        super(b.getNameParam().getValue().getText());
        this.block = b;
    }

    public boolean isComparableWith(Value other) {
        return other instanceof BlockValue;
    }

    /**
     * Only EXACT matching scores: 1 when both blocks' getName2 results are equal, else 0, and
     * every other mode gives 0. The cast assumes the caller has already checked isComparableWith.
     */
    public float similarity(Value other, MatchMode mode) {
        BlockNode2 otherBlock = ((BlockValue)other).block;
        switch (mode) {
            case EXACT:
                return this.block.getName2().equals(otherBlock.getName2()) ? 1 : 0;
            default:
                return 0;
        }
    }

    public BlockNode2 getBlock() {
        return block;
    }

    public String toDisplayString() {
        return this.block.getNameParam().getValue().toDisplayString();
    }

    public String toString() {
        return toDisplayString();
    }

    public int hashCode() {
        return (block != null) ? block.hashCode() : 0;
    }

    /**
     * Requires the same concrete class and the very same block object, which agrees with hashCode,
     * since that uses the block's own hash.
     */
    public boolean equals(Object o) {
        if (o == null || !getClass().equals(o.getClass())) {
            return false;
        }

        BlockValue other = (BlockValue)o;
        return this.block == other.block;
    }
}
