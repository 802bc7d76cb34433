package jaltalio;

/**************************************************************************************************
 * Represents a range of comparable elements with inclusive bounds.
 *************************************************************************************************/
public class Range
{
    //----------------------------------- PRIVATE FIELDS ----------------------------------------//

    private final Comparable start;
    private final Comparable end;

    //----------------------------------- PUBLIC METHODS ----------------------------------------//

    /**
     * Constructor taking the start and end elements of the range.
     */
    public Range(Comparable start, Comparable end)
    {
        if (start == null)
        {
            throw new IllegalArgumentException("start must be non-null");
        }
        if (end == null)
        {
            throw new IllegalArgumentException("end must be non-null");
        }
        // Equal bounds are allowed, so a range can contain a single element.
        if (start.compareTo(end) > 0)
        {
            throw new IllegalArgumentException("start must be before or equal to end");
        }
        this.start = start;
        this.end = end;
    }

    /**
     * Returns the start element of the range.
     */
    public Comparable getStart()
    {
        return start;
    }

    /**
     * Returns the end element of the range.
     */
    public Comparable getEnd()
    {
        return end;
    }

    /**
     * Returns the string value for the range.
     */
    @Override
    public String toString()
    {
        return "Range["+start+","+end+"]";
    }
}
