/*
 * Scores how alike two rows are from their first two cells, a type cell (0) and a text cell (1),
 * and returns a match only when the score reaches the threshold. Rows need at least two cells, and
 * their texts must be non-null because each is compared with equals.
 */
package jaltalio;

public class CellMatcher extends MatcherBase {
    public CellMatcher(float threshold) {
        super(threshold);
    }

    public CellMatch matchCells(MaskRow row1, MaskRow row2) {
        float similarity = 0.0f;
        String type1 = row1.getCell(0).getText();
        String type2 = row2.getCell(0).getText();
        String text1 = row1.getCell(1).getText();
        String text2 = row2.getCell(1).getText();
        float typeSim = SimilarityUtils.stringSimilarity(type1, type2);
        float textSim = SimilarityUtils.stringSimilarity(text1, text2);
        // Both types empty: two empty texts count as identical (1.0), one empty text as unrelated
        // (0.0), and otherwise text similarity decides alone.
        if (type1.equals("") && type2.equals("")) {
            if (text1.equals("") || text2.equals("")) {
                if (text1.equals("") && text2.equals("")) {
                    similarity = 1.0f;
                } else {
                    similarity = 0.0f;
                }
            } else {
                similarity = textSim;
            }
        } else if ((type1.equals("") && !type2.equals("")) || (!type1.equals("") && type2.equals(""))) {
            if (!text1.equals("") && !text2.equals("") && text1.equals(text2)) {
                similarity = 0.75f;
            } else {
                similarity = 0.0f;
            }
        } else {
            if (text1.equals("") && text2.equals("")) {
                similarity = typeSim;
            } else if ((text1.equals("") && !text2.equals("")) || (!text1.equals("") && text2.equals(""))) {
                if (type1.equals(type2)) {
                    similarity = 0.7f;
                } else {
                    similarity = 0.0f;
                }
            } else {
                // Exact text with a differing type takes 0.75 rather than the weighted mix; the
                // floor below may still lift it to 0.8.
                if (textSim == 1.0f && typeSim != 1.0f) {
                    similarity = 0.75f;
                } else {
                    similarity = 0.6f*textSim + 0.4f*typeSim;
                }
                // Floor for strong partial agreement: textSim 0.8 and typeSim 0.7 mix to 0.48 +
                // 0.28 = 0.76, which is raised here to 0.8.
                if (textSim >= 0.75f && typeSim >= 0.7f && similarity < 0.8f) {
                    similarity = 0.8f;
                }
            }
        }
        if (similarity >= threshold) {
            return new CellMatch(row1, row2, similarity);
        } else {
            return null;
        }
    }
}
