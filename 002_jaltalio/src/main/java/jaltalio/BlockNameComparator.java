package jaltalio;

import java.util.Comparator;

/**
 * Orders blocks by their BlockName parameter; a single shared instance.
 */
class BlockNameComparator implements Comparator {

    public static final BlockNameComparator INSTANCE = new BlockNameComparator();

    private BlockNameComparator() {
    }

    public int compareByName(NamedBlock left, NamedBlock right) {
        String leftBlockName = this.blockName(left);
        String rightBlockName = this.blockName(right);
        return leftBlockName.compareTo(rightBlockName);
    }

    private String blockName(NamedBlock block) {
        // A block lacking BlockName fails here instead of sorting last.
        return block.getParams().lookup("BlockName").getValue().asString();
    }

    @Override
    public int compare(Object o1, Object o2) {
        return this.compareByName((NamedBlock) o1, (NamedBlock) o2);
    }
}
