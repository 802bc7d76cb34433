package jaltalio;

/**
 * A range of whole numbers, both ends included, such as a run of table rows.
 */
public class IntRange
{
    private final int start;
    private final int end;

    /**
     * Nothing checks that start is at most end.
     */
    public IntRange(int start, int end)
    {
        this.start = start;
        this.end = end;
    }

    public int getStart()
    {
        return start;
    }

    public int getEnd()
    {
        return end;
    }

    @Override
    public String toString()
    {
        // (3, 7) prints as "[3-7]".
        return "[" + start + "-" + end + "]";
    }
}
