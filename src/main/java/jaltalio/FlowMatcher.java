package jaltalio;

/**
 * Matches two tables of flow chart rows. Rows are paired by their similarity
 * and the first two lines of both tables are always matched.
 */
public class FlowMatcher extends TableDiff {

	protected PairScorer similarity = new PairScorer(0.7f);

	public FlowMatcher(TruthTable t1, TruthTable t2) {
		super(t1,t2);
	}

	@Override
	protected CellMatchSet buildCellMatches() {
		CellMatchSet matches = new CellMatchSet();
		for (int i = 0; i < oldTable.getRowCount(); ++i) {
			MaskRow row1 = oldTable.getRow(i);
			for (int j = 0; j < newTable.getRowCount(); ++j) {
				MaskRow row2 = newTable.getRow(j);
				CellMatch match = similarity.score(row1, row2);
				if (match != null)
					matches.add(match);
			}
		}
		matches.removeConflicts();
		return matches;
	}

	@Override
	protected LineMatchSet buildLineMatches(CellMatchSet cellMatches) {
		LineMatchSet lineMatches = new LineMatchSet();
		// Line matches ignore the cell matches and always pair lines 0 and 1 with score 1; each
		// table needs at least two lines.
		lineMatches.add(new LineMatch(oldTable.getColumn(0), newTable.getColumn(0), 1));
		lineMatches.add(new LineMatch(oldTable.getColumn(1), newTable.getColumn(1), 1));
		return lineMatches;
	}

}
