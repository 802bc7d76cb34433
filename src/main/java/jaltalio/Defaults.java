/*
 * Holds the seven defaults sections of one block diagram in public final fields set once by the
 * constructor. Any of them may be null. After construction, attachTo makes the given model the
 * parent of each section present, so every section points up to its model.
 */
package jaltalio;

/**
 * The defaults sections of one block diagram, each null when the model has none of that kind.
 */
public final class Defaults {
    public final SystemDefaults systemDefaults;
    public final BlockDefaults blockDefaults;
    public final AnnotationDefaultsElement chartDefaults;
    public final LineDefaults lineDefaults;
    public final MaskDefaults maskDefaults;
    public final MaskParameterDefaults maskParameterDefaults;
    public final BlockParameterDefaults blockParameterDefaults;

    public Defaults(SystemDefaults systemDefaults, BlockDefaults blockDefaults,
                    AnnotationDefaultsElement chartDefaults, LineDefaults lineDefaults,
                    MaskDefaults maskDefaults, MaskParameterDefaults maskParameterDefaults,
                    BlockParameterDefaults blockParameterDefaults) {
        this.systemDefaults = systemDefaults;
        this.blockDefaults = blockDefaults;
        this.chartDefaults = chartDefaults;
        this.lineDefaults = lineDefaults;
        this.maskDefaults = maskDefaults;
        this.maskParameterDefaults = maskParameterDefaults;
        this.blockParameterDefaults = blockParameterDefaults;
    }

    /**
     * Makes the model the parent of each defaults section present.
     */
    public void attachTo(ModelNode model) {
        // All seven are gathered as ConfigElement so that one loop can set the parent; a section
        // the model lacks is null in this array.
        ConfigElement[] all = { systemDefaults, blockDefaults, chartDefaults, lineDefaults,
                maskDefaults, maskParameterDefaults, blockParameterDefaults };
        for (ConfigElement element : all) {
            // Null entries are skipped, so a model with no defaults of some kind attaches the rest
            // without failing.
            if (element != null) {
                element.setParent(model);
            }
        }
    }
}
