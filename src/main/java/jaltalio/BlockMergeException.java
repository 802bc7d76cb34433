/*
 * A merge failure for one block, always filed under the OVERWRITE category with the element kind
 * and the cause passed on; it also keeps the block name and the contributor name.
 */
package jaltalio;

public class BlockMergeException extends MergeException {

    private final String blockName;
    private final String contributorName;

    public BlockMergeException(MergeElementKind elementKind, String blockName,  String contributorName, Throwable exc) {
        super(MergeCategory.OVERWRITE, elementKind, exc);
        this.blockName = blockName;
        this.contributorName = contributorName;
    }

}
