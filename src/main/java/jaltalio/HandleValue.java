/*
 * Wraps a model element as a value whose text is the element's numeric id. It is comparable only
 * with other HandleValues. In EXACT mode its similarity is NumericValue.relativeSimilarity of the
 * two ids, and in every other mode it is 0. Equality is identity of the wrapped element.
 */
package jaltalio;

public class HandleValue extends AbstractValue {

    protected ParamHolder handle;

    public HandleValue(ParamHolder handle) {
        super(Integer.toString(handle.getId()));
        this.handle = handle;
    }

    @Override
    public boolean isComparableWith(Value other) {
        return (other instanceof HandleValue);
    }

    @Override
    public float similarity(Value other, MatchMode mode) {
        // The cast holds only for another HandleValue; any other argument throws
        // ClassCastException, so callers check isComparableWith first.
        ParamHolder handle2 = ((HandleValue) other).handle;
        switch (mode) {
            case EXACT:
                return NumericValue.relativeSimilarity(handle.getId(), handle2.getId());
            default:
                return 0;
        }
    }

    public ParamHolder getHandle() {
        return handle;
    }

    @Override
    public String toDisplayString() {
        return getText();
    }

    @Override
    public String toString() {
        return getText();
    }

    @Override
    public int hashCode() {
        return (handle != null) ? handle.hashCode() : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !getClass().equals(o.getClass())) {
            return false;
        }
        HandleValue other = (HandleValue) o;
        return (this.handle == other.handle);
    }
}
