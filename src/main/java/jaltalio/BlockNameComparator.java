/*
 * Orders DialogParametersNode objects by the string value of the BlockName entry in their config
 * set, using case-sensitive String.compareTo.
 */
package jaltalio;

import java.util.Comparator;

class BlockNameComparator implements Comparator {

    public static final BlockNameComparator INSTANCE = new BlockNameComparator();

    private BlockNameComparator() {
    }

    /**
     * BlockComparator sorts and merge-joins with this same method, so both steps see one ordering.
     * Each block is expected to carry a BlockName entry.
     */
    public int compareByName(DialogParametersNode left, DialogParametersNode right) {
        String leftBlockName = this.blockName(left);
        String rightBlockName = this.blockName(right);
        return leftBlockName.compareTo(rightBlockName);
    }

    private String blockName(DialogParametersNode block) {
        return block.getConfigSet().find("BlockName").getValue().asString();
    }

    @Override
    public int compare(Object o1, Object o2) {
        return this.compareByName((DialogParametersNode) o1, (DialogParametersNode) o2);
    }
}
