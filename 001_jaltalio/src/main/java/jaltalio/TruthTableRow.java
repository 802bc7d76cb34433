package jaltalio;

/**
 * One row of a TruthTable: its cells, left to right.
 */
public final class TruthTableRow
{
    private final NamedNode[] cells;
    private final int index;

    public TruthTableRow(int cols, int index)
    {
        this.cells = new NamedNode[cols];
        this.index = index;
    }

    public NamedNode getCell(int j)
    {
        return cells[j];
    }

    public void setCell(NamedNode cell, int j)
    {
        cells[j] = cell;
    }

    public int getIndex()
    {
        return index;
    }

    public int cellCount()
    {
        return cells.length;
    }

    @Override
    public String toString()
    {
        StringBuilder b = new StringBuilder();
        for (int j = 0; j < cells.length; j++)
        {
            if (j > 0)
            {
                b.append('\t');
            }
            b.append(cells[j] == null ? "" : cells[j].getName());
        }
        return b.toString();
    }
}
