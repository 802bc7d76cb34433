/*
 * Scores two list-type nodes for BlockComparator's mask-item matching.
 */
package jaltalio;

class BlockSimilarity extends BlockComparatorBase implements Scorer {

    @Override
    public float score(Element2 first, Element2 second) {
        ListTypeNode leftItem = (ListTypeNode) first;
        ListTypeNode rightItem = (ListTypeNode) second;
        // Two nodes without a list-type parameter score 1.0, and a node paired with one that has
        // it scores 0. Otherwise, a matching type gives 0.95 plus 0.05 times nodeSimilarity, for
        // example 0.95 + 0.05 × 0.4 = 0.97.
        if (leftItem.getListTypeParam() == null && rightItem.getListTypeParam() == null) {
            return 1.0F;
        } else {
            return leftItem.getListTypeParam() != null && rightItem.getListTypeParam() != null ? 0.95F * (SimilarityBase.sameType(leftItem.getListTypeParam(), rightItem.getListTypeParam()) ? 1.0F : 0.0F) + 0.05F * this.nodeSimilarity(leftItem, rightItem) : 0.0F;
        }
    }
}
