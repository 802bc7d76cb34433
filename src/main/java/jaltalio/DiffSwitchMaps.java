/*
 * Holds lookup tables that map the ordinal of each MergeSide2 and ScriptSource constant to a case
 * number counting from 1.
 */
package jaltalio;

/**
 * Ordinal-to-case tables for switches over {@link MergeSide2} and {@link ScriptSource}.
 */
class DiffSwitchMaps {
	static final int[] scriptSourceSwitch;
	static final int[] mergeSideSwitch = new int[MergeSide2.values().length];

	static {
		try {
			// Catching NoSuchFieldError lets a constant that is absent at run time leave its slot
			// at 0 instead of failing class initialisation.
			mergeSideSwitch[MergeSide2.Base.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			mergeSideSwitch[MergeSide2.Left.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			mergeSideSwitch[MergeSide2.Right.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		scriptSourceSwitch = new int[ScriptSource.values().length];
		try {
			scriptSourceSwitch[ScriptSource.File.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			scriptSourceSwitch[ScriptSource.Commands.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
	}
}
