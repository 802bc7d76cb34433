package jaltalio;

class ValueSimilarity implements Scorer {

	@Override
	public float score(Element2 left, Element2 right) {
		CustomPropertyNode a = (CustomPropertyNode) left;
		CustomPropertyNode b = (CustomPropertyNode) right;

		// Scores are binary: 1 for the same property name, else 0.
		return SimilarityBase.sameType(a.getNameEntry(), b.getNameEntry()) ? 1 : 0;
	}
}
