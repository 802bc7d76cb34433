package jaltalio;

/**
 * Scores the similarity of two table rows by their name and type cells.
 */
public class PairScorer extends MatcherBase {

	public PairScorer(float thresh) {
		super(thresh);
	}
	
	/**
	 * Assigns a similarity score to two rows from the texts of their first
	 * (name) and second (type) cells.
	 * 
	 * @return the match, or null if the score is below the threshold
	 */
	public CellMatch score(MaskRow row1, MaskRow row2) {
		float score = 0;
		// name/type case
		String n1 = row1.getCell(0).getText();
		String n2 = row2.getCell(0).getText();
		String t1 = row1.getCell(1).getText();
		String t2 = row2.getCell(1).getText();
		float ns = SimilarityUtils.stringSimilarity(n1, n2);
		float ts = SimilarityUtils.stringSimilarity(t1, t2);
		if (n1.equals("") && n2.equals("")) {
			if (!t1.equals("") && !t2.equals("")) {
				score = ts;
			} else if (t1.equals("") && t2.equals("")) {
				score = 1;
			}
		} else if (n1.equals("") && !n2.equals("") || // only one of the
														// rows has a name
				(!n1.equals("") && n2.equals(""))) {
			if (!t1.equals("") && !t2.equals("") && t1.equals(t2)) {
				score = 0.75f;
			}
		} else if (t1.equals("") && t2.equals("")) {
			score = ns;
		} else if ((t1.equals("") && !t2.equals("")) || (!t1.equals("") && t2.equals(""))) {
			// One type missing: only identical names match, at 0.7, which just reaches the default
			// threshold.
			if (n1.equals(n2)) {
				score = 0.7f;
			}
		} else {
			if (ts == 1.0) {
				score = 0.75f;
			} else {
				score = 0.6f * ts + 0.4f * ns;
			}
			// extra threshold based on type and name
			if (ts >= 0.75f && ns >= 0.7f && score < 0.8f) {
				score = 0.8f;
			}
		}
		if (score >= threshold)
			return new CellMatch(row1, row2, score);
		else
			return null;
	}

}
