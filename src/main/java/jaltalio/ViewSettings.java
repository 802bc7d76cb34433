package jaltalio;

/**
 * The highlighting styles used in the MATLAB model windows, built from the color preferences.
 * Each kind of change has a style for blocks ("Left", color as background) and one for lines and
 * bus blocks ("Right", color as line color), under a highlight type of its own.
 */
public final class ViewSettings {

	/** Default background color of added blocks. */
	public static final Color colorA = Color.green;
	/** Default background color of deleted blocks. */
	public static final Color colorB = Color.red;
	/** Default background color of changed blocks. */
	public static final Color colorC = Color.lightBlue;
	/** Default background color of the block shown in the model window. */
	public static final Color colorD = Color.cyan;

	/** The plain look that clears a highlight. */
	public static final HiliteStyle defaultColors = new HiliteStyle(HiliteType.Default, Color.black, Color.white);

	/**
	 * Created on the first getInstance call and kept from then on; all access goes through the
	 * synchronized getter.
	 */
	private static ViewSettings instance;

	public final HiliteStyle baseTargetLeft;
	public final HiliteStyle baseTargetRight;
	public final HiliteStyle targetLeft;
	public final HiliteStyle targetRight;
	public final HiliteStyle contribLeft;
	public final HiliteStyle contribRight;
	public final HiliteStyle ancestorLeft;
	public final HiliteStyle ancestorRight;
	public final HiliteStyle mergeLeft;
	public final HiliteStyle mergeRight;

	/**
	 * For added, deleted and changed elements, the line style uses the block background color as
	 * its line color on white, so both styles show one color; apply keeps that pairing. Conflict
	 * and highlighted elements read their own preferences instead.
	 */
	private ViewSettings(SimDiffPreferences prefs) {
		baseTargetLeft = new HiliteStyle(HiliteType.user1, color(prefs.blockAddedFGColor), color(prefs.blockAddedBGColor));
		baseTargetRight = new HiliteStyle(HiliteType.unique, color(prefs.blockAddedBGColor), Color.white);
		targetLeft = new HiliteStyle(HiliteType.user2, color(prefs.blockDeletedFGColor), color(prefs.blockDeletedBGColor));
		targetRight = new HiliteStyle(HiliteType.different, color(prefs.blockDeletedBGColor), Color.white);
		contribLeft = new HiliteStyle(HiliteType.user3, color(prefs.blockChangedFGColor), color(prefs.blockChangedBGColor));
		contribRight = new HiliteStyle(HiliteType.find, color(prefs.blockChangedBGColor), Color.white);
		ancestorLeft = new HiliteStyle(HiliteType.user4, color(prefs.blockConflictFGColor), color(prefs.blockConflictBGColor));
		ancestorRight = new HiliteStyle(HiliteType.error, color(prefs.lineConflictFGColor), color(prefs.lineConflictBGColor));
		mergeLeft = new HiliteStyle(HiliteType.user5, color(prefs.blockHiliteFGColor), color(prefs.blockHiliteBGColor));
		mergeRight = new HiliteStyle(HiliteType.lineTrace, color(prefs.blockHiliteFGColor), color(prefs.blockHiliteBGColor));
	}

	/** Built from the preferences on first use. */
	public static synchronized ViewSettings getInstance() {
		// The preferences are read here, on the first call.
		if (instance == null) {
			instance = new ViewSettings(SimDiffPreferences.getInstance());
		}
		return instance;
	}

	/** New color of added elements. */
	public void applyToBase(java.awt.Color color) {
		apply(baseTargetLeft, baseTargetRight, color);
	}

	/** New color of deleted elements. */
	public void applyToTarget(java.awt.Color color) {
		apply(targetLeft, targetRight, color);
	}

	/** New color of changed elements. */
	public void applyToContrib(java.awt.Color color) {
		apply(contribLeft, contribRight, color);
	}

	/**
	 * The color is converted before either style changes, so an unknown color throws and leaves
	 * both styles as they were.
	 */
	private static void apply(HiliteStyle blocks, HiliteStyle lines, java.awt.Color color) {
		Color named = toNamedColor(color);
		blocks.setBackground(named);
		lines.setForeground(named);
	}

	/** The named color of the same RGB value. */
	private static Color toNamedColor(java.awt.Color color) {
		TagColor[] colors = TagColor.values();
		for (int i = 0; i < colors.length; i++) {
			// java.awt.Color equality compares the full RGBA value, so a color with a different
			// alpha matches no entry. The first matching entry wins.
			if (colors[i].toColor().equals(color)) {
				return Color.fromName(colors[i].name());
			}
		}
		throw new IllegalArgumentException("Not a highlight color: " + color);
	}

	private static Color color(Setting setting) {
		// The setting value must be a String; any other type throws ClassCastException.
		return Color.parse((String) setting.getValue());
	}
}
