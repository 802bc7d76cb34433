package com.garravik.product.simmerge;

/**
 * Encapsulates the settings with which an operation may be executed.
 */
public class OperationSettings {
    
    /**
	 * Comparison or merge operation
	 */
    public final OperationType operation;

    /**
	 * 2-way or 3-way context
	 */
    public final SessionContext mode;

    /**
	 * Create the settings
	 * 
	 * @param operation which operation to perform on the input models
	 * @param operationType number of models to operate upon
	 */
    public OperationSettings(OperationType operation, SessionContext operationType) {
        this.operation = operation;
        this.mode = operationType;
    }

    /* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
    @Override
    public String toString() {
        // The mode comes first, then the operation, separated by a space. A null field throws
        // here.
        return mode.toString() + ' ' + operation.toString();
    }

    /**
	 * Test if this session will perform a comparison of models
	 * 
	 * @return true if this is a comparison session
	 */
    public boolean isComparison() {
        return operation == OperationType.COMPARISON;
    }

    /**
	 * Test if this session will merge models
	 * 
	 * @return true if this is a merge session
	 */
    public boolean isMerge() {
        return operation == OperationType.MERGE;
    }

    /**
	 * Test if the session context is 3-way
	 * 
	 * @return true if this session will operate on 3 models
	 */
    public boolean isThreeWay() {
        return mode == SessionContext.THREE_WAY;
    }

    /**
	 * Test if the session context is 2-way
	 * 
	 * @return true if this session will operate on 2 models
	 */
    public boolean isTwoWay() {
        return mode == SessionContext.TWO_WAY;
    }

    /**
	 * Test if the changes of each side can be shown apart, which needs a base
	 * 
	 * @return true if this session will operate on 3 models
	 */
    public boolean showsSideChanges() {
        return isThreeWay();
    }

    /**
	 * Test if the tree offers the buttons that go to the next or previous change to merge
	 * 
	 * @return true if this session will merge models
	 */
    public boolean isNavigationEnabled() {
        return isMerge();
    }
}
