/*
 * Mutable description of a filter: its name, mode, type and patterns, plus, for attribute filters
 * only, the set of names it applies to and an apply mode. It can be built from a Filter, copied
 * under a new name, or constructed directly. The constructor makes new collections from the
 * arguments, so later changes to the passed collections do not affect it. Equality, hashing and
 * ordering use only the name, so two specs with the same name match in hashed sets and compare as
 * equal when sorted.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class Filter2 implements Comparable {
    private final String         name;
    private final FilterMode     mode;
    private final FilterType     type;
    private final List           patterns;
    private final Set            appliesTo;

    private FilterMode2          applyMode;
    private final boolean        configurable;
    private boolean              enabled;

    public static Filter2 fromFilter(Filter filter) {
        if (filter == null)
            throw new IllegalArgumentException("filter cannot be null");

        String name = filter.getName();
        FilterMode mode = filter.getMode();
        FilterType type = filter.getType();
        boolean enabled = filter.isEnabled();
        // Only ConfigurableFilter instances count as configurable; isBuiltIn returns the opposite.
        boolean configurable = (filter instanceof ConfigurableFilter);
        Collection patterns = filter.getPatterns();
        FilterMode2 applyMode;
        Set set;
        // A SetAttributeFilter supplies its own apply mode and names, other
        // AbstractAttributeFilter types default to Include with no names, and any other filter has
        // neither. The constructor drops both unless the type is Attribute.
        if (filter instanceof SetAttributeFilter) {
            SetAttributeFilter attributeFilter = (SetAttributeFilter) filter;
            applyMode = attributeFilter.getApplyMode();
            set = attributeFilter.getNames();
        } else if (filter instanceof AbstractAttributeFilter) {
            applyMode = FilterMode2.Include;
            set = null;
        } else {
            applyMode = null;
            set = null;
        }

        return new Filter2(name, mode, type, enabled, configurable,
            patterns, set, applyMode);
    }

    /**
     * Same as fromFilter.
     */
    public static Filter2 of(Filter filter) {
        return fromFilter(filter);
    }

    public static Filter2 copyWithName(Filter2 filterSpec, String name) {
        if (filterSpec == null)
            throw new IllegalArgumentException("filterSpec cannot be null");

        // A null name keeps the original name, giving a plain copy.
        if (name == null)
            name = filterSpec.getName();

        return new Filter2(name, filterSpec.getMode(), filterSpec.getType(),
            filterSpec.isEnabled(), filterSpec.isConfigurable(), filterSpec
                .getPatterns(), filterSpec.getAppliesTo(), filterSpec
                .getApplyMode());
    }

    public Filter2(String name, FilterMode mode, FilterType type, boolean enabled,
        boolean configurable, Collection patterns, Set appliesTo, FilterMode2 applyMode) {
        if (name == null)
            throw new IllegalArgumentException("name cannot be null");

        this.name = name;
        this.mode = mode;
        this.type = type;
        this.enabled = enabled;
        this.configurable = configurable;
        // Null patterns become an empty list, so getPatterns never returns null.
        this.patterns = (patterns == null) ? new ArrayList()
            : new ArrayList(patterns);

        // Only Attribute filters keep appliesTo (a null argument becoming an empty set) and
        // applyMode; for other types both are null whatever is passed.
        if (this.type == FilterType.Attribute) {
            this.appliesTo = (appliesTo == null) ? new LinkedHashSet()
                : new LinkedHashSet(appliesTo);
            this.applyMode = applyMode;
        } else {
            this.appliesTo = null;
            this.applyMode = null;
        }
    }

    public String getName() {
        return name;
    }

    public FilterMode getMode() {
        return mode;
    }

    public FilterType getType() {
        return type;
    }

    public Set getAppliesTo() {
        return appliesTo;
    }

    public Set getElementTypes() {
        return getAppliesTo();
    }

    /**
     * Replaces the contents in place; this needs an Attribute filter, since other types hold a
     * null set.
     */
    public void setAppliesTo(Set names) {
        appliesTo.clear();
        appliesTo.addAll(names);
    }

    /**
     * Returns the internal list itself, so a caller's changes alter this spec.
     */
    public List getPatterns() {
        return patterns;
    }

    public void setPatterns(Collection patterns) {
        this.patterns.clear();
        this.patterns.addAll(patterns);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isConfigurable() {
        return configurable;
    }

    public boolean isBuiltIn() {
        return !isConfigurable();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only the name contributes, matching equals; the constructor guarantees the name is not
        // null.
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Filter2 other = (Filter2) obj;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        return true;
    }

    /**
     * Uses case-sensitive String order, so "Zeta" sorts before "alpha".
     */
    public int compareByName(Filter2 other) {
        return name.compareTo(other.getName());
    }

    public FilterMode2 getApplyMode() {
        return applyMode;
    }

    public void setApplyMode(FilterMode2 applyMode) {
        this.applyMode = applyMode;
    }

    @Override
    public String toString() {
        return "OptionalFilterSpec [name=" + name + ", mode=" + mode
            + ", type=" + type + ", appliesTo=" + appliesTo + ", applyMode="
            + applyMode + "]";
    }

    @Override
    public int compareTo(Object arg0) {
        // The argument must be a Filter2, otherwise the cast throws ClassCastException.
        return compareByName((Filter2) arg0);
    }
}
