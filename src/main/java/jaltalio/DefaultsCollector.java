/*
 * Gathers defaults sections while a parent scans its children. accept records an element of one of
 * seven defaults types and returns true, or returns false so the caller can keep the element
 * elsewhere. Call accept for each child, then call build once to pack the recorded sections into a
 * Defaults object.
 */
package jaltalio;

public final class DefaultsCollector {
    private SystemDefaults systemDefaults;
    private BlockDefaults blockDefaults;
    private AnnotationDefaultsElement chartDefaults;
    private LineDefaults lineDefaults;
    private MaskDefaults maskDefaults;
    private MaskParameterDefaults maskParameterDefaults;
    private BlockParameterDefaults blockParameterDefaults;

    /**
     * When two elements of the same type are accepted, the later one replaces the earlier one.
     */
    public boolean accept(ConfigElement element) {
        if (element instanceof SystemDefaults) {
            systemDefaults = (SystemDefaults) element;
        } else if (element instanceof BlockDefaults) {
            blockDefaults = (BlockDefaults) element;
        } else if (element instanceof AnnotationDefaultsElement) {
            chartDefaults = (AnnotationDefaultsElement) element;
        } else if (element instanceof LineDefaults) {
            lineDefaults = (LineDefaults) element;
        } else if (element instanceof MaskDefaults) {
            maskDefaults = (MaskDefaults) element;
        } else if (element instanceof MaskParameterDefaults) {
            maskParameterDefaults = (MaskParameterDefaults) element;
        } else if (element instanceof BlockParameterDefaults) {
            blockParameterDefaults = (BlockParameterDefaults) element;
        } else {
            return false;
        }
        return true;
    }

    public Defaults build() {
        // Returns null, not an empty Defaults, when nothing was accepted, so callers must handle
        // null.
        if (systemDefaults == null && blockDefaults == null && chartDefaults == null && lineDefaults == null && maskDefaults == null && maskParameterDefaults == null && blockParameterDefaults == null) {
            return null;
        }

        return new Defaults(
                systemDefaults,
                blockDefaults,
                chartDefaults,
                lineDefaults,
                maskDefaults,
                maskParameterDefaults,
                blockParameterDefaults
        );
    }
}
