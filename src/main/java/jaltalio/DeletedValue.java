/*
 * Marks a MATLAB value flagged as deleted: it has empty text, ignores merges and returns the
 * shared deletedValue for every child, so paths below it stay deleted.
 */
package jaltalio;

final class DeletedValue extends MatlabValue {

    DeletedValue(String className) {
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
        return MatlabValue.deletedValue;
    }

    public String childPath(Object index) {
        return "";
    }

    public void pruneDeleted() {
    }


}
