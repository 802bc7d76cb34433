package jaltalio;

import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.io.File;

import org.apache.log4j.Logger;

/**
 * Shows the element of a merge node in its Simulink model window, placed where the preferences put
 * the window of that side (target or contributor).
 */
public class ElementFlasher {

    private static final Logger logger = Logger.getLogger(ElementFlasher.class);

    private final GraphicsConfiguration graphicsConfiguration;
    private final MatlabEngine engine;
    private final ProgressReporter progress;

    public ElementFlasher(GraphicsConfiguration graphicsConfiguration, MatlabEngine engine,
            ProgressReporter progress) {
        this.graphicsConfiguration = graphicsConfiguration;
        this.engine = engine;
        this.progress = progress;
    }

    /**
     * Shows the element of the node on the given side in the system that holds it.
     */
    public void flash(MergeNode2 node, ModelTarget side, boolean readOnly) {
        flash(node, side, readOnly, false);
    }

    /**
     * Shows the element of the node on the given side.
     *
     * @param readOnly passed on to the window handler as in {@link MergeTreeSpec}
     * @param contents true to show the inside of a subsystem block, its system, instead of the
     *            block in its parent
     */
    public void flash(MergeNode2 node, ModelTarget side, boolean readOnly, boolean contents) {
        // Only Target reads the target side; every other side value reads the contributor.
        Element2 element = ModelTarget.Target.equals(side) ? node.getElement().getTarget()
                : node.getElement().getContributor();
        // A block without a subsystem is shown as the block itself, even when contents is true.
        if (contents && element instanceof BlockNode2 && ((BlockNode2) element).getSubsystem() != null) {
            element = ((BlockNode2) element).getSubsystem();
        }
        // This check runs after the subsystem swap, so it applies to whichever element is shown.
        if (element == null || !WindowFactory.isSupportedElement(element)) {
            logger.info("Nothing to show in the " + side + " model for " + node);
            return;
        }
        // The Target side is paired with the ancestor file, and every other side with the base
        // file.
        File file = ModelTarget.Target.equals(side) ? SessionState.getInstance().getAncestorFile()
                : SessionState.getInstance().getBaseFile();
        MergeTreeSpec spec = new MergeTreeSpec(file, readOnly, ComparisonContext2.create(node.getRoot(), side));
        WindowLayout layout = new WindowLayout(graphicsConfiguration);
        // The window position follows the same side rule and is computed for this graphics
        // configuration.
        Rectangle position = ModelTarget.Target.equals(side)
                ? SimDiffPreferences.getInstance().getTargetWindowPosition(layout)
                : SimDiffPreferences.getInstance().getContribWindowPosition(layout);
        WindowFactory.createWindow(element, spec).display(engine, position, progress);
    }
}
