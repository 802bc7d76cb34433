/*
 * Scores two array variables 1.0 when they share runtime class, dimension type and name-entry
 * type, and 0.0 otherwise, with no partial scores.
 */
package jaltalio;

class ParameterSetScorer implements Scorer {

    @Override
    public float score(Element2 first, Element2 second) {
        ArrayVariable left = (ArrayVariable) first;
        ArrayVariable right = (ArrayVariable) second;
        boolean sameSize = SimilarityBase.sameType(left.getDimensionAttr(), right.getDimensionAttr());
        boolean sameType = SimilarityBase.sameType(left.getNameEntry(), right.getNameEntry());
        return left.getClass().equals(right.getClass()) && sameSize && sameType ? 1.0F : 0.0F;
    }
}
