/*
 * Holds the merge node and model role used when coloring a model, plus a flag that the
 * two-argument constructor and create both read from the clearModelColors preference.
 */
package jaltalio;

/**
 * Contains the data associated with the highlighting and coloring of a model.
 *
 */
public class ComparisonContext2 {

    private final MergeNode2 node;
    private final ModelTarget role;
    private final boolean includeDefaults;

    public ComparisonContext2(MergeNode2 node, ModelTarget role, boolean includeDefaults) {
        this.node = node;
        this.role = role;
        this.includeDefaults = includeDefaults;
    }

    public ComparisonContext2(MergeNode2 node, ModelTarget role) {
        this(node, role, (Boolean) SimDiffPreferences.getInstance().clearModelColors.getValue());
    }

    public MergeNode2 getNode() {
        return node;
    }

    public ModelTarget getRole() {
        return role;
    }

    public boolean isIncludeDefaults() {
        return includeDefaults;
    }

    /**
     * Returns null for the Base role and also when the colorHiliteModels preference is off, so
     * callers must treat null as no highlighting; otherwise the context carries the current
     * clearModelColors value.
     */
    public static ComparisonContext2 create(MergeNode2 node, ModelTarget role) {
        if (role.equals(ModelTarget.Base)) {
            return null;
        } else {
            boolean highlight = SimDiffPreferences.getInstance().colorHiliteModels.getValue();
            boolean clearModelColors = (Boolean) SimDiffPreferences.getInstance().clearModelColors.getValue();
            return highlight ? new ComparisonContext2(node, role, clearModelColors) : null;
        }

    }

}
