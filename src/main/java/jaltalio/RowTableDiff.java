/*
 * Diffs condition tables by pairing rows through cell scoring and then columns through those row
 * pairs, with the last rows and the first two columns always paired.
 */
package jaltalio;

public class RowTableDiff extends TableDiff {
    /**
     * A row pair needs a cell score of at least 0.7 to become a candidate.
     */
    protected CellMatcher cellMatcher =  new CellMatcher(0.7f);

    public RowTableDiff(TruthTable oldTable, TruthTable newTable) {
        super(oldTable, newTable);
    }

    protected CellMatchSet buildCellMatches() {
        CellMatchSet cellMatches = new CellMatchSet();
        int i = 0;
        // Both loops stop before the last row, which is paired separately below; every other old
        // row is scored against every other new row.
        for ( ; i < oldTable.getRowCount()-1; i++) {
            MaskRow row1 = oldTable.getRow(i);
            for (int i2 = 0; i2 <  newTable.getRowCount()-1; i2++) {
                MaskRow row2 = newTable.getRow(i2);
                CellMatch match = cellMatcher.matchCells(row1, row2);
                if (match != null) {
                    cellMatches.add(match);
                }
            }
        }
        // Remove conflicting matches
        cellMatches.removeConflicts();
        // Always match the last rows of both tables
        if (oldTable.getRowCount() > 0 && newTable.getRowCount() > 0) {
            // Added after conflict removal so it is never pruned; it cannot clash because the last
            // rows were left out above.
            MaskRow row1 = oldTable.getRow(oldTable.getRowCount()-1);
            MaskRow row2 =  newTable.getRow(newTable.getRowCount()-1);
            cellMatches.add(new CellMatch(row1, row2, 100f));
        }
        return cellMatches;
    }

    protected LineMatchSet buildLineMatches(CellMatchSet cellMatches) {
        LineMatchSet lineMatches = new LineMatchSet();
        LineMatcher lineMatcher = new LineMatcher(cellMatches);
        // Match all lines (except first two)
        for (int i = 2; i < oldTable.getColumnCount(); i++) {
            MaskRow line1 = oldTable.getColumn(i);
            for (int i2 = 2; i2 < newTable.getColumnCount(); i2++) {
                LineMatch match = lineMatcher.matchLines(line1, newTable.getColumn(i2));
                if (match != null) {
                    lineMatches.add(match);
                }
            }
        }
        // Remove conflicts
        lineMatches.removeConflicts();
        // Always match the first two lines
        lineMatches.add(new LineMatch(oldTable.getColumn(0), newTable.getColumn(0), 1.0f));
        // Columns 0 and 1 never enter the candidate loop, so these fixed pairs, added after
        // pruning, clash with no kept match.
        lineMatches.add(new LineMatch(oldTable.getColumn(1), newTable.getColumn(1), 1.0f));
        return lineMatches;
    }
}
