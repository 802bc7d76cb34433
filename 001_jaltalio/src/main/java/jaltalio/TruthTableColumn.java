package jaltalio;

/**
 * One column of a TruthTable: its cells, top to bottom.
 */
public final class TruthTableColumn
{
    private final NamedNode[] cells;
    private final int index;

    public TruthTableColumn(NamedNode[] cells, int index)
    {
        this.cells = cells;
        this.index = index;
    }

    public NamedNode getCell(int i)
    {
        return cells[i];
    }

    public int getIndex()
    {
        return index;
    }

    public int cellCount()
    {
        return cells.length;
    }
}
