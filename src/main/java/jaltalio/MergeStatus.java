package jaltalio;

/**
 * Merge Status
 *
 */
public enum MergeStatus {

    UNCHANGED, // Indicates there are no changes made to either branch.
    CHANGED, // Indicates changes have been made.
    CONFLICT;

    /**
     * The order is CONFLICT over CHANGED over UNCHANGED. With no arguments the result is
     * UNCHANGED.
     */
    public static MergeStatus strongest(MergeStatus... a) {
	MergeStatus cst = UNCHANGED;
	for (MergeStatus mergeStatus : a) {
	    if (mergeStatus == CONFLICT) {
		cst = CONFLICT;
	    } else if (mergeStatus == CHANGED && cst!=CONFLICT) {
		cst = CHANGED;
	    }
	}
	return cst;
    }
    /**
     * The order is UNCHANGED over CHANGED over CONFLICT. With no arguments the result is CONFLICT.
     */
    public static MergeStatus weakest(MergeStatus... a) {
	MergeStatus cst = CONFLICT;
	for (MergeStatus mergeStatus : a) {
	    if (mergeStatus == UNCHANGED) {
		cst = UNCHANGED;
	    } else if (mergeStatus == CHANGED && cst!=UNCHANGED) {
		cst = CHANGED;
	    }
	}
	return cst;
    }
}
