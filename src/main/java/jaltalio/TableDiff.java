/*
 * Diffs an old and a new table. A subclass pairs rows and columns; then every paired row crossed
 * with every paired column links two cells and marks them changed or unchanged. Cells whose
 * isMatched() is false are then marked deleted (old table) or added (new table). The getters
 * return null until diff() has run.
 */
package jaltalio;

import java.util.Iterator;

public abstract class TableDiff {
    protected final TruthTable oldTable;
    protected final TruthTable newTable;
    protected CellMatchSet cellMatches;
    protected LineMatchSet lineMatches;
    
    protected abstract CellMatchSet buildCellMatches();
    protected abstract LineMatchSet buildLineMatches(CellMatchSet cellMatches);
    
    /**
     * Chooses the subclass from the old table's type alone: CONDITION gives a RowTableDiff, ACTION
     * gives a FlowMatcher, and any other type throws IllegalArgumentException.
     */
    public static TableDiff create(TruthTable oldTable, TruthTable newTable) {
        if (oldTable.getType() == TruthTableArrayKind.CONDITION) {
            return new RowTableDiff(oldTable, newTable);
        } else if (oldTable.getType() == TruthTableArrayKind.ACTION) {
            return new FlowMatcher(oldTable, newTable);
        } else {
            throw new IllegalArgumentException("Unknown table type.");
        }
    }
    
    public TableDiff(TruthTable oldTable, TruthTable newTable) {
        this.oldTable = oldTable;
        this.newTable = newTable;
    }
    
    /**
     * Each row pair and column pair picks one cell per table, row1 at col1 and row2 at col2; for
     * example, 3 row pairs and 4 column pairs link 12 cell pairs. Cell texts must be non-null
     * because they are compared with equals.
     */
    protected void applyMatches(CellMatchSet cellMatches, LineMatchSet lineMatches) {
        for (Iterator i = cellMatches.iterator( ); i.hasNext( ); ) {
            CellMatch cellMatch = (CellMatch) i.next();
            MaskRow row1 = cellMatch.getLeft();
            MaskRow row2 = cellMatch.getRight();
            for (Iterator i2 = lineMatches.iterator(); i2.hasNext( ); ) {
                LineMatch lineMatch = (LineMatch) i2.next();
                MaskRow line1 = lineMatch.getLeft();
                MaskRow line2 = lineMatch.getRight();
                int col1 = line1.getIndex();
                int col2 = line2.getIndex();
                Cell cell1 = row1.getCell(col1);
                Cell cell2 = row2.getCell(col2);
                linkCells(cell1, cell2);
                if (!cell1.getText().equals(cell2.getText())) {
                    cell1.setChangeType(ChangeType.CHANGED);
                    cell2.setChangeType(ChangeType.CHANGED);
                } else {
                    cell1.setChangeType(ChangeType.UNCHANGED);
                    cell2.setChangeType(ChangeType.UNCHANGED);
                }
            }
        }
        // Mark deleted cells
        for (int i = 0; i < oldTable.getRowCount(); i++) {
            MaskRow row1 = oldTable.getRow(i);
            for (int i2 = 0; i2 < oldTable.getColumnCount(); i2++) {
                Cell cell1 = row1.getCell(i2);
                if (!cell1.isMatched()) {
                    cell1.setChangeType(ChangeType.DELETED);
                }
            }
        }
        // Mark added cells
        for (int i = 0; i < newTable.getRowCount(); i++) {
            MaskRow row1 = newTable.getRow(i);
            for (int i2 = 0; i2 < newTable.getColumnCount(); i2++) {
                Cell cell1 = row1.getCell(i2);
                if (!cell1.isMatched()) {
                    cell1.setChangeType(ChangeType.ADDED);
                }
            }
        }
    }

    private void linkCells(Cell cell1, Cell cell2) {
        cell1.setMatchedCell(cell2);
        cell2.setMatchedCell(cell1);
    }

    /**
     * Line matching reads the cell matches, so these three steps must run in this order.
     */
    public void diff() {
        cellMatches = buildCellMatches();
        lineMatches = buildLineMatches(cellMatches);
        applyMatches(cellMatches, lineMatches);
    }

    public CellMatchSet getCellMatches() {
        return cellMatches;
    }

    public LineMatchSet getLineMatches() {
        return lineMatches;
    }
}
