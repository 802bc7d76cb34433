/*
 * Classifies how a value changed between two versions; the change type is computed once at
 * construction and never updated.
 */
package jaltalio;

/**
 * Used to indicate how elements change from a common base...
 */
public class ValueChange implements ChangeStateProvider {

    private final AbstractValue before;
    private final AbstractValue after;

    private ChangeType type;

    public ValueChange(AbstractValue before, AbstractValue after) {
	this.before = before;
	this.after = after;
	// Checked in order: a null before gives ADDED (even if after is null too), a null after gives
	// DELETED, and otherwise an exact comparison decides.
	type = before == null ? ChangeType.ADDED : (after == null ? ChangeType.DELETED : (isUnchanged() ? ChangeType.UNCHANGED : ChangeType.CHANGED));
    }

    protected boolean isUnchanged() {
	if (before == after) {
	    return true;
	}
	if (before == null || after == null) {
	    return false;
	}
	if (!before.isComparable(after)) {
	    return false;
	}
	// Perform a deeper analysis.
	float vt = before.similarity(after, MatchMode.EXACT);
	return vt >= 1.0f;
    }

    public ChangeType getChangeState() {
	return type;
    }
}
