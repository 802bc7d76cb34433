package jaltalio;

import java.util.Set;

/**
 * What the attribute import wizard made: the name, type and mode of the new filter and the
 * attribute names it lists.
 */
public class WizardResult {

	final ImportWizardPanel wizard;
	public final String name;
	public final FilterType type;
	public final FilterMode mode;
	/**
	 * Raw set of names, stored as the given reference, so later changes to that set show here.
	 */
	public final Set attributeNames;

	WizardResult(ImportWizardPanel wizard, String name, FilterType type, FilterMode mode, Set attributeNames) {
		this.wizard = wizard;
		this.name = name;
		this.type = type;
		this.mode = mode;
		this.attributeNames = attributeNames;
	}
}
