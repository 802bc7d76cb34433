/*
 * Stands for an absent MATLAB value: its text is empty, merges are ignored, and every child lookup
 * returns the shared missingValue, so lookups through a missing value stay missing.
 */
package jaltalio;

final class MissingValue extends MatlabValue {

    MissingValue(String className) {
        super(className);
    }

    public String describe() {
        return "";
    }

    protected void mergeFrom(MatlabValue v) {

    }


  public String valueText() {
        return "";
    }

    public MatlabValue getChild(Object index) {
        return MatlabValue.missingValue;
    }

    public String childPath(Object index) {
        return "";
    }

    public void pruneDeleted() {
    }

}
