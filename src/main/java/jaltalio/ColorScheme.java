/*
 * Holds the colors used to paint differences: three block colors read from preferences at
 * construction and replaceable through setters, plus fixed colors. The three lookups map a change
 * type, merge status or diff state to a color, giving nullColor for a null input and null for any
 * value not listed.
 */
package jaltalio;

/**
 * SimDiff color scheme(based on DiffState and MergeState).
 */
public class ColorScheme {
		
	/**
	 * Not final, because the setters below replace these three with colors parsed from RGB
	 * strings.
	 */
	public DiffColor addedColor ;
	public DiffColor deletedColor;
	public DiffColor changedColor;

	public final DiffColor unchangedColor ;
	public final DiffColor periwinkleColor = new DiffColor(128, 128, 255);
	public final DiffColor darkBlueColor =  new DiffColor(0, 0, 191);
	public final DiffColor darkRedColor =  new DiffColor(191, 0, 0);
	public final DiffColor lavenderColor =  new DiffColor(128, 128, 255) ;
	public final DiffColor salmonColor =  new DiffColor(255,128,128);
	public final DiffColor nullColor = new DiffColor(0, 0, 0);
	public final DiffColor whiteColor = new DiffColor(255, 255, 255);
	public final DiffColor navyColor = new DiffColor(0, 32, 128);
	
	public final DiffColor shadowColor = new DiffColor(0, 0, 0);
	public final DiffColor lightGrayColor =  new DiffColor(224, 224, 224);
	
	
	public final DiffColor conflictColor = new DiffColor(0, 0, 0);
	
	/**
	 * Returns the instance held by ColorSchemeHolder, built when that class is first initialised,
	 * so the preferences are read at that moment.
	 */
	public static ColorScheme getInstance() {
		return ColorSchemeHolder.instance ;
	}
	
	ColorScheme() {
		unchangedColor = new DiffColor(128, 128, 128);
		
		SimDiffPreferences pref = SimDiffPreferences.getInstance() ;
		// Each preference value is an RGB string that DiffColor parses.
		addedColor = new DiffColor( (String) pref.blockAddedBGColor.getValue()) ;
		deletedColor = new DiffColor( (String) pref.blockDeletedBGColor.getValue()) ;
		changedColor = new DiffColor( (String) pref.blockChangedBGColor.getValue()) ;
	}

	public void setAddedColor(String rgbString) {
		addedColor = new DiffColor(rgbString) ;
	}
	public void setDeletedColor(String rgbString) {
		deletedColor = new DiffColor(rgbString) ;
	}
	public void setChangedColor(String rgbString) {
		changedColor = new DiffColor(rgbString) ;
	}
	
	/**
	 * Example: ADDED gives addedColor, null gives nullColor, and any constant outside the four
	 * cases reaches the final null, so callers must handle null.
	 */
	public DiffColor getColorForChange(ChangeType changeState) {
		if (changeState == null) {
			return nullColor ;
		}
		
		switch (changeState) {
			case UNCHANGED:
				return unchangedColor;
			case ADDED:
				return addedColor;				
			case DELETED:
				return deletedColor;
			case CHANGED:
				return changedColor;
			default:
				break;
		}
		return null ;
	}
	
	/**
	 * CHANGED and CONFLICT both map to conflictColor; other statuses give null.
	 */
	public DiffColor getColorForMerge(MergeStatus mergeState) {
		if (mergeState == null) {
			return nullColor; 
		}
		
		switch (mergeState) {
			case UNCHANGED:
				return unchangedColor;
			case CHANGED:
				return conflictColor;
			case CONFLICT:
				return conflictColor;
			default:
				break ;	
		}

		return null;
	}
	
	/**
	 * Same mapping as the merge lookup, with CHANGED falling through to CONFLICT's case.
	 */
	public DiffColor getColorForState(DiffState diffState) {
		if (diffState == null) {
			return nullColor; 
		}
		
		switch (diffState) {
			case UNCHANGED:
				return unchangedColor;
			case CHANGED:
			case CONFLICT:
				return conflictColor ;
			default:
				break ;	
		}

		return null;
	}
	
}
