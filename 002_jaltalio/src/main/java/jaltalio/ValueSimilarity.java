package jaltalio;

class ValueSimilarity implements Scorer {

	@Override
	public float score(Element2 left, Element2 right) {
		ConfigValue a = (ConfigValue) left;
		ConfigValue b = (ConfigValue) right;

		// Scores are binary: 1 for the same port type, else 0.
		return SimilarityBase.sameType(a.getPort(), b.getPort()) ? 1 : 0;
	}
}
