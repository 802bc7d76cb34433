/*
 * Enumerates the five attribute table columns with fixed model indices 0 to 4.
 */
package jaltalio;

import org.netbeans.swing.outline.Outline;

/**
 * Defines the columns used in the table of the attribute panel.
 */
public enum OutlineColumn {
    ATTR_TREE(     0),
    TARGET_VALUE( 1),
    BASE_VALUE(   2),
    CONTRIB_VALUE(3),
    VIEW_DETAILS( 4);
    
    final int index;
    
    /**
     * Returns the constant whose index equals the argument; any value outside 0 to 4 gives null.
     */
    public static OutlineColumn fromIndex(int viewIdx) {
    	switch (viewIdx) {
    	case 0: return ATTR_TREE;
    	case 1: return TARGET_VALUE;
    	case 2: return BASE_VALUE;
    	case 3: return CONTRIB_VALUE;
    	case 4: return VIEW_DETAILS;
    	}
    	
    	return null;
    } 
    
    public final static int count() {
    	return OutlineColumn.values().length;
    }

	OutlineColumn(int idx) {
		this.index = idx;
	}
	
	/**
	 * Goes through the table's column model, so moved columns are handled, and a column that isn't
	 * shown gives -1.
	 */
	public int toViewIndex(Outline table) {
		return table.convertColumnIndexToView(this.index);
	}
}
