/*
 * Holder that pairs a name with a filter type, a filter mode and a collection of entries, plus the
 * import wizard panel it belongs to.
 */
package jaltalio;

import java.util.Collection;

public class ComparisonItem {

	public final String name;

	public final FilterType kind;

	public final FilterMode scope;

	public final Collection entries;

	final ImportWizardPanel owner;

	public ComparisonItem(ImportWizardPanel owner, String name, FilterType kind, FilterMode scope, Collection entries) {
		this.owner = owner;
		this.name = name;
		this.kind = kind;
		this.scope = scope;
		this.entries = entries;
	}

	@Override
	public String toString() {
		// Prints the simple name of FilterSettings followed by name, kind, scope and entries in
		// braces, comma-separated.
		StringBuilder sb = new StringBuilder(FilterSettings.class.getSimpleName());
		sb.append('{');
		sb.append(name);
		sb.append(',');
		sb.append(kind);
		sb.append(',');
		sb.append(scope);
		sb.append(',');
		sb.append(entries);
		sb.append('}');
		return sb.toString();
	}
}
