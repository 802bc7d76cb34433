package jaltalio;

/**
 * Combines partial similarity scores, each from 0 to 1.
 */
final class SimilarityMath {

	private SimilarityMath() {
	}

	/**
	 * The content score weighs twice as much as the placement score.
	 */
	static float combine(float content, float placement) {
		// For example, combine(0.9, 0.3) gives (1.8 + 0.3) / 3 = 0.7. Inputs from 0 to 1 give a
		// result in that range.
		return (2f * content + placement) / 3f;
	}
}
