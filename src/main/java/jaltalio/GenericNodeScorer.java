package jaltalio;

/**
 * Scores two elements of any kind: 0 for different kinds, else the similarity of their
 * attributes.
 */
public class GenericNodeScorer extends SimilarityBase implements Scorer {

	@Override
	public float score(Element2 first, Element2 second) {
		// Runtime classes must match exactly, so a subclass and its parent count as different
		// kinds and score 0.
		if (first.getClass() != second.getClass())
			return 0f;
		return nodeSimilarity(first, second);
	}
}
