/*
 * A fixed-size grid of cells stored as rows, which also records the array attribute it came from.
 * Cells start empty and are replaced one at a time with setCell. A column is assembled on request
 * by collecting the cell at that index from every row.
 */
package jaltalio;

import org.apache.log4j.Logger;

public final class TruthTable
{
    private static final Logger logger = Logger.getLogger(TruthTable.class);
    private final MaskRow[] rows;
    private final int rowCount;
    private final int colCount;
    private final TruthTableArrayKind source; // remember which array this TruthTable was parsed from
            
    public TruthTable(int rows, int cols, TruthTableArrayKind source)
    {
        this.rowCount = rows;
        this.colCount = cols;
        this.source = source;
        this.rows = new MaskRow[rows];
        for (int i = 0; i < this.rows.length; i++)
        {
            Cell[] cells = new Cell[cols];
            for (int j = 0; j < cols; j++)
            {
                // Each cell's second argument is its column index as text, here and in setCell.
                cells[j] = new Cell("", String.valueOf(j));
            }
            this.rows[i] = new MaskRow(cells, i);
        }
    }

    public Cell getCell(int i, int j)
    {
        return rows[i].getCell(j);
    }
    
    public void setCell(int i, int j, String val)
    {
        // Replaces the whole cell object at that position in the array getCells returns.
        rows[i].getCells()[j] = new Cell(val, String.valueOf(j));
    }
    
    public void dump()
    {
        for (int i = 0; i < rowCount; i++)
        {
            StringBuilder b = new StringBuilder();
            for (int j = 0; j < colCount; j++)
            {
                b.append(rows[i].getCell(j).getText());
                b.append("\t");
            }
            // Logs one debug line per row, with cells separated by tabs.
            logger.debug(b.toString());
        }
    }
    
    public int getRowCount()
    {
        return rowCount;
    }
    
    public int getColumnCount()
    {
        return colCount;
    }

    public MaskRow getRow(int i)
    {
        return rows[i];
    }
    
    public MaskRow getColumn(int i)
    {
        // Builds a new row from column i, indexed by the column number; every row must hold at
        // least i+1 cells.
        Cell[] values = new Cell[rowCount];
        for (int j = 0; j < rowCount; j++)
        {
            values[j] = rows[j].getCell(i);
        }
        return new MaskRow(values, i);
    }
    
    public TruthTableArrayKind getType()
    {
        return source;
    }

    @Override
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < rows.length; i += 1)
        {
            buf.append(rows[i].toString());
            buf.append("\n");
        }
        return buf.toString();
    }
}
