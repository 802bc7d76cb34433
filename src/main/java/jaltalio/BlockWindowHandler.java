/*
 * Shows a Stateflow function in Simulink, building on the window handling inherited from
 * StateflowWindowBase. applyElement opens and highlights the model, calls refresh, then brings the
 * function to the foreground, or its target when the function is a reference. refresh finds the
 * element through StateflowMergeUtils.findFunction using the handler's window path. For a
 * reference it evaluates the returned string in the engine; otherwise it reopens and selects the
 * window at the formatted path.
 */
package jaltalio;

/**
 * Handles Simulink elements that can undergo block merging.
 *
 */
public class BlockWindowHandler extends StateflowWindowBase {

    private final StateflowFunction function;
    final boolean flipped;

    public BlockWindowHandler(StateflowFunction function, MergeTreeSpec options) {
        super(options);
        this.function = function;
        // Passed to bringToForeground only for non-reference functions; it is true whenever the
        // merge options are not read-only.
        this.flipped = !options.readOnly;
    }

    @Override
    protected void applyElement(ProgressReporter progress) {
        saveModel(progress);
        refresh();
        if (function.isReference()) {
            bringToForeground(function.getTarget(), false);
        } else {
            bringToForeground(function, flipped);
        }
    }

    @Override
    protected void refresh() {
        if (function.isReference()) {
            String baseBID = StateflowMergeUtils.findFunction(engine, getWindowPath(), function.getTarget());
            engine.evaluate(baseBID);
        } else {
            String baseBID = StateflowMergeUtils.findFunction(engine, getWindowPath(), function);
            String inputPath = null;
            if (function.isMasked() && function.isReference()) {
                inputPath = null;
            } else {
                inputPath = formatPath(baseBID);
            }

            reopenWindow(baseBID, inputPath);
            if (inputPath != null) {
                selectWindowPath(inputPath);
            }
        }

    }
}
