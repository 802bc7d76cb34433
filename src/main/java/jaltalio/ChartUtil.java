package jaltalio;

import java.util.Iterator;

/**
 * Questions about Simulink blocks that belong to Stateflow charts: chart blocks, the port and
 * helper blocks inside them, and the model version a block was saved with.
 */
public final class ChartUtil {

    private ChartUtil() {
    }

    /**
     * Null when the block has no BlockType attribute. Callers compare with a constant's equals, so
     * null just fails the test. A null block throws NullPointerException.
     */
    private static String blockType(BlockNode2 block) {
        Attribute type = block.getBlockTypeParam();
        return type == null ? null : type.getValue().toDisplayString();
    }

    /**
     * A block that holds a Stateflow chart: a subsystem with an SFBlockType, or one masked as
     * "Stateflow" (older files).
     */
    public static boolean isChartBlock(BlockNode2 block) {
        // Both chart tests require a SubSystem type first, so a non-subsystem masked as
        // "Stateflow" is never a chart block.
        if (!"SubSystem".equals(blockType(block))) {
            return false;
        }
        Attribute mask = block.getMaskTypeParam();
        return block.getSFBlockTypeParam() != null
                || (mask != null && "Stateflow".equals(mask.getValue().toDisplayString()));
    }

    /**
     * A block that stands for a subchart: a chart block or a library link to one.
     */
    public static boolean isChartRefBlock(BlockNode2 block) {
        return isChartBlock(block) || isLinked(block);
    }

    /**
     * A Simulink Function: a subsystem whose trigger port is marked as a Simulink function.
     */
    public static boolean isFunctionBlock(BlockNode2 block) {
        SystemNode system = block.getSubsystem();
        if (system == null) {
            return false;
        }
        // The search stops at the first TriggerPort child, whatever its IsSimulinkFunction value;
        // later TriggerPort children are never looked at.
        for (Iterator it = system.getBlocks().iterator(); it.hasNext();) {
            BlockNode2 child = (BlockNode2) it.next();
            if ("TriggerPort".equals(blockType(child))) {
                Attribute fcn = child.findEntry("IsSimulinkFunction");
                return fcn != null && "on".equals(fcn.getValue().toDisplayString());
            }
        }
        return false;
    }

    /**
     * A library link.
     */
    public static boolean isLinked(BlockNode2 block) {
        // Unlike isPort and isChartBlock, this accepts null and returns false for it.
        return block != null && "Reference".equals(blockType(block));
    }

    /**
     * The block's chart has been read and linked to it.
     */
    public static boolean isLoaded(BlockNode2 block) {
        return block != null && block.getProperties() != null;
    }

    /**
     * An input or output port block.
     */
    public static boolean isPort(BlockNode2 block) {
        String type = blockType(block);
        return "Inport".equals(type) || "Outport".equals(type);
    }

    /**
     * The system of a chart block, whose helper blocks Simulink generates.
     */
    public static boolean shouldHideBlocks(SystemNode system) {
        ConfigElement parent = system.getParent();
        return parent instanceof BlockNode2 && isChartBlock((BlockNode2) parent);
    }

    /**
     * A generated helper block inside a chart block: anything but its ports and functions.
     */
    public static boolean isHiddenBlock(BlockNode2 block) {
        // On its own this is true for any block that is neither a port nor a function. Its results
        // only make sense inside a system accepted by shouldHideBlocks.
        return !isPort(block) && !isFunctionBlock(block);
    }

    public static String getBlockName(BlockNode2 block) {
        return block.getName2();
    }

    /**
     * Block type and name, for messages.
     */
    public static String describe(BlockNode2 block) {
        return blockType(block) + " block '" + block.getLabel() + "'";
    }

    /**
     * The MaskType attribute, which names the kind of a masked block, or null.
     */
    public static Attribute findTypeAttribute(BlockNode2 block) {
        return block.getMaskTypeParam();
    }

    /**
     * The node that carries a chart's name: its chart block.
     */
    public static BlockNode2 nameNode(BlockNode2 chartBlock) {
        return chartBlock;
    }

    /**
     * The Simulink version of the model that holds the block, or null when it is not known.
     */
    public static VersionNumber getVersion(BlockNode2 block) {
        ConfigElement element = block;
        // Walks up the parents to the enclosing ModelNode. A block with no ModelNode above it
        // yields null.
        while (element != null && !(element instanceof ModelNode)) {
            element = element.getParent();
        }
        if (element == null) {
            return null;
        }
        Attribute version = ((ModelNode) element).getVersion();
        return version == null ? null : VersionNumber.parseFirst(version.getValue().toDisplayString());
    }
}
