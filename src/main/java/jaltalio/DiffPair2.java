package jaltalio;

/**
 * <code>DiffPair</code> models a single diff comparison. It contains a left and
 * a right side.
 *
 */
public class DiffPair2 {
    /**
     * Ctor.
     * @param left Left side of the diff.
     * @param right Right side of the diff.
     * @param key Defines the object that is being diffed.
     */
    public DiffPair2(final MatlabValue left, final MatlabValue right, final String key) {
        // Null sides become missingValue so compare and project can test identity against
        // missingValue instead of checking for null.
        this.left = left != null ? left : MatlabValue.missingValue;
        this.right = right != null ? right : MatlabValue.missingValue;
        this.key = key;
    }

    /**
     * Compares the left and right children at the given key.
     * @param that Key of the children to compare.
     * @return Whether the value at the key is ADDED, DELETED, UNCHANGED or CHANGED.
     */
    public ChangeType compare(Object that) {
        MatlabValue thisPart = left.getChild(that);
        MatlabValue thatPart = right.getChild(that);
        
        ChangeType state;
        // Present only on the right means ADDED, present only on the left means DELETED; identity
        // with missingValue decides presence.
        if (thisPart == MatlabValue.missingValue && thatPart != MatlabValue.missingValue) {
            state = ChangeType.ADDED;
        } else if (thisPart != MatlabValue.missingValue && thatPart == MatlabValue.missingValue) {
            state = ChangeType.DELETED;
        } else {
            // Both present or both missing fall through to equals, so two missing children count
            // as UNCHANGED.
            if (thisPart.equals(thatPart)) {
                state = ChangeType.UNCHANGED;
            } else {
                state = ChangeType.CHANGED;
            }
        }
        return state;
    }
    
    
    public MatlabValue getSide(Side2 side){
    	return Side2.LEFT_PANEL==side?left:right;
    }
    
    public MatlabValue getOppositeSide(Side2 side){
    	return getSide(side.opposite());
    }

    /**
     * Gets the diff key.
     * @return Key.
     */
    public String getKey() {
        return key;
    }

    /**
     * Equality checks the key and value of this object vs another.
     * @param o Object to compare with.
     * @return Whether diff o == this.
     */
    @Override
    public boolean equals(final Object o) {
        boolean result = false;
        if (o instanceof DiffPair2) {
            DiffPair2 pair = (DiffPair2)o;
            result = getKey().equals(pair.getKey()) && left.equals(pair.left) && right.equals(pair.right);
        }
        return result;
    }

    @Override
    public int hashCode(){
    	// Built from the key plus both describe() strings, so values that are equal must also
    	// describe alike or the hash contract breaks.
    	String s = getKey() + left.describe() + right.describe();
    	return s.hashCode();
    }
    
	/**
     * Projects this diff onto one of the members at the given index.
     * @param key Key of the child.
     * @param side Side to project onto.
     * @return New diff with projected values.
     */
    public DiffPair2 project(Object key, Side2 side) {
        // Children are read from both sides by the same key, and the path comes from the chosen
        // side, so both projected values line up.
        MatlabValue that = getOppositeSide(side);
        MatlabValue base = getSide(side);

        MatlabValue baseValue = base.getChild(key);
        MatlabValue thatValue = that.getChild(key);
        String fqKey = base.childPath(key);
        MatlabValue leftValue;
        MatlabValue rightValue;
        // Puts the values back into left/right order whichever side was the base.
        if (side == Side2.LEFT_PANEL) {
            leftValue = baseValue;
            rightValue = thatValue;
        } else {
            leftValue = thatValue;
            rightValue = baseValue;
        }
        // The new key is this key followed by the child path, so nested projections build up the
        // full path.
        DiffPair2 result = new DiffPair2(leftValue, rightValue, this.key + fqKey);
        return result;
    }

    // Members.
    /** Value on the left side. */
    private final MatlabValue left;
    /** Value on the right side. */
    private final MatlabValue right;
    /** Diff key. */
    private final String key;
}
