/*
 * Immutable holder for the override mode chosen for a merge.
 */
package jaltalio;

public class MergeOptions {
	
	private final OverrideMode overrideMode;
	
	public MergeOptions(OverrideMode overrideMode) {
		this.overrideMode = overrideMode;
	}
	
	public OverrideMode getOverrideMode() {
		return overrideMode;
	}

}
