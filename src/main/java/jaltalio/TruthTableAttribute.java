/*
 * Wraps a truth table array attribute and parses its text into a TruthTable on first request. A
 * header gives the row and column counts, and the cell texts follow in column order. Any parse
 * failure is logged and replaced by an empty table of the same kind.
 */
package jaltalio;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class TruthTableAttribute extends StringLiteral
{
    private static final Logger logger = Logger.getLogger(TruthTableAttribute.class);
    private TruthTable table;
    private final TruthTableArrayKind source;
    
    public TruthTableAttribute(BracketToken value, TruthTableArrayKind source)
    {
        super(value);
        this.source = source;
    }
    
    private TruthTableAttribute(TruthTableArrayKind source)
    {
        // The place-holder has empty text, which parseCells turns into a 0 by 0 table.
        super("", false);
        this.source = source;
    }
    
    /**
     * factory method for place-holders
     */
    public static TruthTableAttribute create(TruthTableArrayKind source)
    {
        return new TruthTableAttribute(source);
    }
    
    private TruthTable parseTable(TruthTableArrayKind source)
    {
        TruthTable table;
        try
        {
            table = parseCells(value, source);
            table.dump();
        }
        catch (ParseException2 e)
        {
            // Errors do not propagate: a ParseException2 or a NullPointerException yields an empty
            // table, so getTable always returns a table.
            table = new TruthTable(0, 0, source);
            logger.error("", e);
        }
        catch (NullPointerException e)
        {
            table = new TruthTable(0, 0, source);
            logger.error("Unexpected exception while parsing TruthTable predicateArray/conditionArray attribute", e);
        }
        return table;
    }
    
    private static TruthTable parseCells(String array, TruthTableArrayKind source) throws ParseException2
    {
        if (array.isEmpty())
        {
            return new TruthTable(0, 0, source);
        }

        
        int rows = 0;
        int cols = 0;
        // The header is a number, whitespace, C, then rows x cols; for text starting 1 C2x3, the
        // rows are 2, the columns 3, and the remainder holds the cells.
        Matcher m = Pattern.compile("\\d+\\sC(\\d+)x(\\d+)(.*)", Pattern.DOTALL).matcher(array);
        String rowStr = null, colStr = null, cells = null;
        if (m.matches())
        {
           rowStr = m.group(1);
           colStr = m.group(2);
           cells = m.group(3);
        }
        
        try
        {
            // If the header did not match, rowStr is null and the conversion throws
            // NumberFormatException, which is reported as a ParseException2.
            rows = new Integer(rowStr);
            cols = new Integer(colStr);
        }
        catch (NumberFormatException e)
        {
            throw new ParseException2("Unable to parse TruthTable object. Error computing number of columns from " + source.getKey() + " attribute.", e);
        }
                
        String[] arrayCells = splitCells(cells);
        // A 2x3 header needs six cells; a remainder too short to hold cells fails here unless rows
        // times cols is zero.
        if (arrayCells.length != (rows * cols))
        {
            throw new ParseException2("Unable to parse TruthTable object. Array doesn't match specified number of rows and columns in " + source.getKey() + " attribute.", null);
        }
        TruthTable table = new TruthTable(rows, cols, source);
        int arrayPos = 0;
        // Cells fill the table column by column: with 2 rows, cells 0 and 1 go to column 0 and
        // cells 2 and 3 to column 1.
        for (int j = 0; j < cols; j++)
        {
            for (int i = 0; i < rows; i++)
            {
                table.setCell(i, j, arrayCells[arrayPos]);
                arrayPos++;                
            }
        }
        
        return table;
    }
    
    // strip the leading and trailing delimiters, split on ,T"
    // and remove the closing quote of each cell
    private static String[] splitCells(String cells)
    {
        // A remainder under four characters holds no cells.
        if (cells.length() < 4)
        {
            return new String[0];
        }
        String[] result = cells.substring(3, cells.length() - 1).split(",T\"");
        for (int i = 0; i < result.length; i++)
        {
            // remove quote at end
            String r = result[i];
            result[i] = r.substring(0, r.length() - 1);
        }
        return result;
    }
    
    public TruthTable getTable()
    {
        // The result is cached, including an empty fallback table, so the text is parsed at most
        // once.
        if (table == null)
        {
            table = parseTable(source);
        }
        return table;
    }
    
    public TruthTableArrayKind getSource()
    {
        return source;
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == null || !getClass().equals(o.getClass()))
        {
            return false;
        }
        return this == (TruthTableAttribute) o;
    }
    
}
