package jaltalio;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A user-defined attribute filter: a set of element names or types to which it applies (or which
 * it spares, in Exclude apply mode), and the attribute names or patterns it filters there.
 */
public class SetAttributeFilter extends PatternAttributeFilter implements ConfigurableFilter
{
	public SetAttributeFilter(String name, FilterMode mode, boolean enabled, Set names, List attributeNames, FilterMode2 applyMode) {
		// The names are copied, so later changes to the caller's set do not reach the filter.
		super(name, mode, DEFAULT_PRIORITY, enabled, new HashSet(names), attributeNames);
		// A null apply mode falls back to Include.
		this.elementMode = applyMode == null ? FilterMode2.Include : applyMode;
	}

	/** Whether the filter applies to the named elements or to all others. */
	public FilterMode2 getApplyMode() {
		return getElementMode();
	}

	/** The element names and types to which the filter applies. */
	public Set getNames() {
		// Returns the held set itself, so changes made through it skip the lookup rebuild that
		// setNames performs.
		return names;
	}

	@Override
	public void setNames(Set names) {
		this.names = new HashSet(names);
		// Rebuilt after the copy, so the lookup matches the new names.
		buildLookup();
	}

	/** Adds the named attribute, unless the filter lists it already. */
	public void addAttribute(String attributeName) {
		// A name already present changes nothing and causes no lookup rebuild.
		if (!attributeNames.contains(attributeName)) {
			attributeNames.add(attributeName);
			buildAttributeLookup();
		}
	}
}
