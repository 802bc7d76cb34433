/*
 * Base for MATLAB workspace values, providing display text, merging, pruning of deleted entries
 * and child lookup, with shared missing and deleted sentinels compared by identity.
 */
package jaltalio;

public abstract class MatlabValue extends AbstractValue {

    public static MatlabValue deletedValue = new DeletedValue("");
    public static MatlabValue missingValue = new MissingValue("");

    protected final String className;

    protected MatlabValue(String className) {
        super(className);
        this.className = className;
    }

    public String describe() {
        return toString();
    }

    public abstract String valueText();

    @Override
    public String toDisplayString() {
        return valueText();
    }

    public String toString() {
        return "[" + className + "] " + valueText();
    }

    public void assign(MatlabValue aux) {
        // Merging a value into itself, or assigning the missing sentinel, does nothing.
        if (this != aux && aux != missingValue) {
            mergeFrom(aux);
        }
    }

    public abstract void pruneDeleted();

    protected abstract void mergeFrom(MatlabValue v);

    public float similarity (Marker e, MatchMode m) {
        // All or nothing: 1 only when equals holds, which here means the same object unless a
        // subclass overrides equals.
        return equals(e)? 1.0f: 0.0f;
    }

    public static boolean isMissing(MatlabValue matlabValue) {
        // Null and the missing sentinel are both treated as missing.
        return (matlabValue == null || matlabValue == MatlabValue.missingValue);
    }

    public abstract MatlabValue getChild(Object index);
    
    public abstract String childPath (Object index);


    public boolean equals(Object other) {
        return this == other;
    }


}
