/*
 * Holds the block-level tests shared by the scorers that extend it. These are whether two
 * default-named blocks count as the same block, whether two blocks have the same type, and a node
 * similarity that skips the properties in ignoredProperties. isSameBlockType first requires equal
 * type values, then branches on the type name. Referenced blocks defer to isSameBlock, subsystems
 * split on whether each block is a legacy version, and inports and outports must agree on
 * hasExcludedItem. The chart-type helpers map two different text encodings onto ChartType, so a
 * legacy block can be compared with a newer one.
 */
package jaltalio;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

public abstract class BlockComparatorBase extends SimilarityBase {

    private static final Logger log = Logger.getLogger(BlockComparatorBase.class);
    /**
     * Properties left out of nodeSimilarity, so differences in name, block type, position, SID or
     * z-order do not lower the score.
     */
    protected static final Set ignoredProperties = new HashSet(Arrays.asList("Name", "BlockType", "Position", "SID", "ZOrder"));

    /**
     * True only when both names are default names for their block types and at least one side has
     * no other key in its parent starting with the same base name. Each parent is cast to
     * SystemNode, so it must be one.
     */
    public static boolean isSameBlock(BlockNode2 leftBlock, BlockNode2 rightBlock) {
        return BlockNaming.isDefaultName(leftBlock.getName(), leftBlock.getBlockType()) && BlockNaming.isDefaultName(rightBlock.getName(), rightBlock.getBlockType()) ? (hasNoOtherPrefixedKey(leftBlock.getName(), (SystemNode) leftBlock.getParent()) ? true : hasNoOtherPrefixedKey(rightBlock.getName(), (SystemNode) rightBlock.getParent())) : false;
    }

    /**
     * Scans the parent's keys and returns false at the first key that starts with the base name of
     * blockName but is not blockName itself; the block's own key therefore never counts. An empty
     * key set gives true.
     */
    private static boolean hasNoOtherPrefixedKey(String blockName, SystemNode parent) {
        String prefix = BlockNaming.baseName(blockName);
        Set keys = parent.getKeys();
        Iterator keyIterator = keys.iterator();

        String key;
        do {
            if (!keyIterator.hasNext()) {
                return true;
            }

            key = (String) keyIterator.next();
        } while (!key.startsWith(prefix) || key.equals(blockName));

        return false;
    }

    /**
     * Both blocks need a type parameter; if either lacks one, the result is false. The values must
     * be compatible and score exactly 1.0 under MatchMode.EXACT before any type-specific check
     * runs.
     */
    public boolean isSameBlockType(BlockNode2 left, BlockNode2 right) {
        Attribute leftType = left.getTypeParam();
        Attribute rightType = right.getTypeParam();
        if (leftType != null && rightType != null) {
            AbstractValue lv = leftType.getValue();
            AbstractValue rv = rightType.getValue();
            if (!lv.isCompatibleWith(rv)) {
                return false;
            } else {
                double similarity = lv.similarity(rv, MatchMode.EXACT);
                if (similarity < 1.0D) {
                    return false;
                } else {
                    // For references, the referenced blocks, not the reference blocks, decide the
                    // outcome through isSameBlock. Only the left value is tested for the Reference
                    // name.
                    if (this.namesEqual(lv, "Reference")) {
                        BlockNode2 leftRef = left.getReferencedBlock();
                        BlockNode2 rightRef = right.getReferencedBlock();
                        return isSameBlock(leftRef, rightRef);
                    } else if (this.namesEqual(lv, "SubSystem") && this.namesEqual(rv, "SubSystem")) {
                        // Legacy and newer blocks are read through different parameters. When
                        // exactly one side is legacy, stateflowMatch receives the legacy block
                        // first.
                        if (ModelSimulinkUtil.isLegacyVersion(left) && ModelSimulinkUtil.isLegacyVersion(right)) {
                            return this.stateflowSubsystemMatch(left, right);
                        } else if (!ModelSimulinkUtil.isLegacyVersion(left) && !ModelSimulinkUtil.isLegacyVersion(right)) {
                            return this.sameSubsystemType(left, right);
                        } else if (ModelSimulinkUtil.isLegacyVersion(left)) {
                            return this.stateflowMatch(left, right);
                        } else {
                            return this.stateflowMatch(right, left);
                        }
                    } else {
                        // Any other type is accepted. Inport and outport pairs additionally need
                        // hasExcludedItem to give the same answer on both sides.
                        boolean inports = this.namesEqual(lv, "Inport") && this.namesEqual(rv, "Inport");
                        boolean outports = this.namesEqual(lv, "Outport") && this.namesEqual(rv, "Outport");
                        return !inports && !outports ? true : ModelSimulinkUtil.hasExcludedItem(left) == ModelSimulinkUtil.hasExcludedItem(right);
                    }
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Left is the legacy block, read through its block type parameter; right is the newer block,
     * read through its chart parameter. Two non-Stateflow blocks match, and a mixed pair does not.
     * Two Stateflow blocks match when their chart types agree or are both unrecognized; if only
     * one is recognized, they do not.
     */
    private boolean stateflowMatch(BlockNode2 left, BlockNode2 right) {
        Attribute typeParam = ModelSimulinkUtil.getBlockTypeParam(left);
        boolean leftState = typeParam != null && this.namesEqual(typeParam.getValue(), "Stateflow");
        Attribute chart = right.getChartParam();
        boolean rightState = chart != null && ModelSimulinkUtil.isNotNone(chart.getValue().asString());
        if (!leftState && !rightState) {
            return true;
        } else if (leftState && rightState) {
            ChartType leftChart = this.blockChartType(left);
            ChartType rightChart = this.chartTypeOf(right);
            if (leftChart == null && rightChart == null) {
                return true;
            } else {
                return leftChart != null && rightChart != null ? leftChart.equals(rightChart) : false;
            }
        } else {
            return false;
        }
    }

    /**
     * Maps the legacy description text, ignoring case, to a ChartType. Any other text, or a
     * missing parameter, gives null.
     */
    private ChartType blockChartType(BlockNode2 block) {
        Attribute param = ModelSimulinkUtil.getBlockDescriptionParam(block);
        if (param == null) {
            return null;
        } else {
            String type = param.getValue().asString();
            return "Stateflow diagram".equalsIgnoreCase(type) ? ChartType.CHART : ("Truth Table Block".equalsIgnoreCase(type) ? ChartType.TRUTH_TABLE : ("Embedded MATLAB block".equalsIgnoreCase(type) ? ChartType.MATLAB_FUNCTION : null));
        }
    }

    /**
     * Counterpart of blockChartType for the newer chart parameter text. Unrecognized or missing
     * text gives null.
     */
    private ChartType chartTypeOf(BlockNode2 block) {
        Attribute param = block.getChartParam();
        if (param == null) {
            return null;
        } else {
            String type = param.getValue().asString();
            return "Chart".equalsIgnoreCase(type) ? ChartType.CHART : ("Truth Table".equalsIgnoreCase(type) ? ChartType.TRUTH_TABLE : ("MATLAB Function".equalsIgnoreCase(type) ? ChartType.MATLAB_FUNCTION : null));
        }
    }

    /**
     * With both type parameters missing, the blocks match; with one missing, they match only if
     * the present one is not Stateflow. With both present, two Stateflow blocks need description
     * parameters of the same type via sameTypeNonNull. Two non-Stateflow blocks match, and a mixed
     * pair does not.
     */
    private boolean stateflowSubsystemMatch(BlockNode2 left, BlockNode2 right) {
        boolean result;
        Attribute block1TypeParam = ModelSimulinkUtil.getBlockTypeParam(left);
        Attribute block2TypeParam = ModelSimulinkUtil.getBlockTypeParam(right);
        if (block1TypeParam == null && block2TypeParam == null) {
            result = true;
        } else if (block1TypeParam == null && block2TypeParam != null) {
            result = !this.namesEqual(block2TypeParam.getValue(), "Stateflow");
        } else if (block1TypeParam != null && block2TypeParam == null) {
            result = !this.namesEqual(block1TypeParam.getValue(), "Stateflow");
        } else {
            boolean block1Stateflow = this.namesEqual(block1TypeParam.getValue(), "Stateflow");
            boolean block2Stateflow = this.namesEqual(block2TypeParam.getValue(), "Stateflow");
            if (block1Stateflow && block2Stateflow) {
                Attribute d1param = ModelSimulinkUtil.getBlockDescriptionParam(left);
                Attribute d2param = ModelSimulinkUtil.getBlockDescriptionParam(right);
                result = this.sameTypeNonNull(d1param, d2param);
            } else {
                result = !block1Stateflow && !block2Stateflow;
            }
        }

        return result;
    }

    /**
     * A missing chart parameter matches a present one only when isNotNone rejects the present
     * value. When both are present, their value strings must be exactly equal.
     */
    private boolean sameSubsystemType(BlockNode2 left, BlockNode2 right) {
        boolean result;
        Attribute left2 = left.getChartParam();
        Attribute right2 = right.getChartParam();
        if (left2 == null && right2 == null) {
            result = true;
        } else if (left2 == null && right2 != null) {
            result = !ModelSimulinkUtil.isNotNone(right2.getValue().asString());
        } else if (left2 != null && right2 == null) {
            result = !ModelSimulinkUtil.isNotNone(left2.getValue().asString());
        } else {
            result = left2.getValue().asString().equals(right2.getValue().asString());
        }

        return result;
    }

    /**
     * Callers of nodeSimilarity on these scorers get the comparison with ignoredProperties
     * excluded.
     */
    @Override
    public float nodeSimilarity(Element2 first, Element2 second) {
        return this.nodeSimilarityExcluding(first, second, ignoredProperties);
    }
}
