/*
 * Scores how alike two columns are by blending the similarity of their last cells with the share
 * of matched row pairs whose cells in those columns agree; 0.7 is the fixed cutoff.
 */
package jaltalio;

import java.util.Iterator;

public class LineMatcher {
    private final CellMatchSet cellMatches;
    
    public LineMatcher(CellMatchSet cellMatches) {
        this.cellMatches = cellMatches;
    }
    
    public LineMatch matchLines(MaskRow line1, MaskRow line2) {
        float similarity = 0.0f;
        String text1 = line1.getCell(line1.cellCount()-1).getText();
        String text2 = line2.getCell(line2.cellCount()-1).getText();
        float textSim = SimilarityUtils.stringSimilarity(text1, text2);
        float cellRatio = commonCellRatio(line1, line2);
        // A null last text falls back to the ratio alone, scaled by 0.7 if only one side is null.
        // Otherwise, textSim 0.75 and ratio 0.5 give 0.6 + 0.1 = 0.7, which just passes.
        if (text1 == null || text2 == null) {
            if (text1 != null || text2 != null) {
                similarity = 0.7f*cellRatio;
            } else {
                similarity = cellRatio;
            }
        } else {
            similarity = 0.8f*textSim + 0.2f*cellRatio;
        }
        if (similarity >= 0.7f) {
            return new LineMatch(line1, line2, similarity);
        } else {
            return null;
        }
    }

    private float commonCellRatio(MaskRow line1, MaskRow line2) {
        int commonCells = 0;
        for (Iterator i = cellMatches.iterator(); i.hasNext( ); ) {
            CellMatch match = (CellMatch)i.next();
            // The last row is not counted
            if (match.getLeft().getIndex() == line1.cellCount()-1) {
                continue;
            } else if (line1.getCell(match.getLeft().getIndex()).getText().equals(line2.getCell(match.getRight().getIndex()).getText())) {
                commonCells++;
            }
        }
        // The divisor assumes exactly one skipped match; for example, 4 matches, one skipped and 2
        // of the other 3 agreeing, give 2/3.
        if (cellMatches.count() == 1) {
            return 0.0f;
        } else {
            return (float)commonCells / (cellMatches.count()-1);
        }
    }
}
