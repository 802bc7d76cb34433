package jaltalio;

/**
 * Scores 1 only when class, size and data type all match, else 0.
 */
class ParameterSetScorer implements Scorer {

    @Override
    public float score(Element2 first, Element2 second) {
        ArrayConstruct left = (ArrayConstruct) first;
        ArrayConstruct right = (ArrayConstruct) second;
        boolean sameSize = SimilarityBase.sameType(left.getSize(), right.getSize());
        boolean sameType = SimilarityBase.sameType(left.getDataType(), right.getDataType());
        return left.getClass().equals(right.getClass()) && sameSize && sameType ? 1.0F : 0.0F;
    }
}
