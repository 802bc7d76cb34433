/*
 * Turns attribute maps into a Matrix of MaskRow objects, with one row per list entry and one
 * column per attribute. For masks, convertMaskStrings first splits each delimited string into a
 * list, and MaskVariables also yields derived "Evaluate" and "Order" lists. Tunable maps must
 * already map names to lists. buildMaskArray lays the lists out as columns of Cell objects, and
 * reorderMasks puts known keys first in MaskKeys order. Any exception along the way is wrapped in
 * a MaskParseException.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MaskParser
{
	public static Matrix parseMaskMap(Map map) throws MaskParseException
	{
		try
		{
			Map newMap = convertMaskStrings(map);
			MaskRow[] parsedRows = buildMaskArray(newMap, false);
			Matrix matrix = new Matrix(parsedRows);
			
			return matrix;
		}
		catch (Exception e)
		{
			// Catching Exception also wraps runtime errors, such as a ClassCastException from a
			// value of the wrong type.
			throw new MaskParseException("Unable to parse mask strings.", e);
		}
	}
	
	public static Matrix parseTunableMap(Map map) throws MaskParseException
	{
		try
		{	 
			MaskRow[] parsedRows = buildMaskArray(map, true);
			Matrix matrix = new Matrix(parsedRows);
			
			return matrix;
		}
		catch (Exception e)
		{
			throw new MaskParseException("Unable to parse mask strings.", e);
		}
	}
	
	private static MaskRow[] buildMaskArray(Map map, boolean tunable)
	{
		// The row count comes from a single column; see countRows.
		int rowCount = countRows(map);
		int colCount = map.size();
		// A column with fewer entries than rowCount leaves null in its lower cells.
		Cell[][] cells = new Cell[rowCount][colCount];
		int col = 0;	
		Map keyToIndex = new HashMap();
		
		for (Iterator entries = map.entrySet().iterator(); entries.hasNext(); )
		{
			Map.Entry entry = (Map.Entry) entries.next();
			List tokens = (List) entry.getValue();
			String attributeName = (String) entry.getKey();
			
			for (int row = 0; row < tokens.size(); row++)
			{
				cells[row][col] = new Cell((String) tokens.get(row), attributeName);
			}
			
			// Records each attribute's column so reorderMasks can find it by name; this first
			// layout follows the map's iteration order.
			keyToIndex.put(attributeName, col);
			col++;
		}
		
		cells = reorderMasks(rowCount, colCount, cells, keyToIndex, tunable);
		
		MaskRow[] rows = new MaskRow[rowCount];
		
		for (int row = 0; row < rowCount; row++)
		{
			Cell[] rowCells = new Cell[colCount];
			
			for (int i = 0; i < colCount; i++)
			{
				rowCells[i] = cells[row][i];				
			}
			
			// Each row is numbered by its position, starting at zero.
			rows[row] = new MaskRow(rowCells, row);			
		}
		
		return rows;
	}
	
	private static Cell[][] reorderMasks(int rowCount, int colCount,
			Cell[][] originalCells, Map keyToIndex, boolean tunable) 
	{
		Cell[][] newCells = new Cell[rowCount][colCount];
		// Marks source columns already placed, so the second pass appends only the leftovers.
		boolean[] touched = new boolean[colCount];
		
		int copied = 0;
		
		String[] keys = tunable ? MaskKeys.tunableKeyOrder : MaskKeys.maskKeyOrder;
		
		// Example: if MaskValueString sits in column 0 and MaskPromptString in column 1, the
		// prompt column moves to 0 and the value column to 1.
		for (String key : keys)
		{
			Integer index = (Integer) keyToIndex.get(key);
			
			if (index != null)
			{
				copyColumn(originalCells, index, newCells, copied++, rowCount);
				touched[index] = true;
			}
		}
		
		// Columns whose keys are not in the order list follow the known ones and keep their
		// relative order.
		for (int i = 0; i < colCount; i++)
		{
			if (!touched[i])
			{
				copyColumn(originalCells, i, newCells, copied++, rowCount);
			}
		}
		
		return newCells;
	}

	private static void copyColumn(Cell[][] originalCells,
			Integer sourceColumn, Cell[][] newCells,
			int targetColumn, int rowCount) {
		
		for (int row = 0; row < rowCount; row++)
		{
			newCells[row][targetColumn] = originalCells[row][sourceColumn];
		}
	}

	private static int countRows(Map attributes)
	{
		int rowCount = 0;
		
		// Uses the length of the first list, in iteration order, whose key is neither
		// MaskVariables nor Evaluate, and stops there. The result is 0 for an empty map or when no
		// such key exists.
		for (Iterator iter = attributes.keySet().iterator(); iter.hasNext(); )
		{
			String key = (String) iter.next();
			
			boolean isVariablesRow = key.equalsIgnoreCase("MaskVariables");
			boolean isEvaluate = key.equalsIgnoreCase("Evaluate");
			
			if (!(isVariablesRow || isEvaluate))
			{
				rowCount = Math.max(rowCount, ((List) attributes.get(key)).size());
				break;				
			}
		}
		
		return rowCount;
	}

	/**
	 * Keys are matched ignoring case but stored under the caller's spelling, except the alias
	 * forms. Keys not listed here are dropped. Prompts, callbacks and values split on '|', and the
	 * rest split on ','.
	 */
	public static Map convertMaskStrings(Map attributes) throws ParseFailure
	{
		Map attributesNew = new HashMap();
		
		for (Iterator iter = attributes.keySet().iterator(); iter.hasNext(); )
		{
			String key = (String) iter.next();
			
			if (key.equalsIgnoreCase("MaskPromptString"))
			{
				attributesNew.put(key, splitPipes((String) attributes.get(key)));
			}
			else if (key.equalsIgnoreCase("MaskStyleString"))
			{
				attributesNew.put(key, splitCommas((String) attributes.get(key)));
			}
			else if (key.equalsIgnoreCase("MaskTunableValueString"))
			{
				attributesNew.put(key, splitCommas((String) attributes.get(key)));				
			}
			else if (key.equalsIgnoreCase("MaskCallbackString"))
			{
				attributesNew.put(key, splitPipes((String) attributes.get(key)));
			}
			else if (key.equalsIgnoreCase("MaskEnableString"))
			{
				attributesNew.put(key, splitCommas((String) attributes.get(key)));				
			}
			else if (key.equalsIgnoreCase("MaskVisibilityString"))
			{
				attributesNew.put(key, splitCommas((String) attributes.get(key)));
			}
			else if (key.equalsIgnoreCase("MaskToolTipString"))
			{
				attributesNew.put(key, splitCommas((String) attributes.get(key)));				
			}
			else if (key.equalsIgnoreCase("MaskVariables"))
			{
				List adjustable = new ArrayList();
				List orders = new ArrayList();
				
				// Besides the names, the variables produce "Evaluate" and "Order" lists under
				// those exact keys, with one entry per variable.
				attributesNew.put(key, splitVariables((String) attributes.get(key), adjustable, orders));
				attributesNew.put("Evaluate", adjustable);
				attributesNew.put("Order", orders);
			}
			else if (key.equalsIgnoreCase("MaskValueString"))
			{
				attributesNew.put(key, splitPipes((String) attributes.get(key)));
			}
			else if (key.equalsIgnoreCase("MaskVarAliasString") || key.equalsIgnoreCase("MaskVariableAliases"))
			{
				// Both spellings are stored under "MaskVarAliasString"; if both are present, the
				// one iterated last wins.
				attributesNew.put("MaskVarAliasString", splitCommas((String) attributes.get(key)));
			}
			else if (key.equalsIgnoreCase("MaskTabNameString"))
			{
				attributesNew.put(key, splitCommas((String) attributes.get(key)));
			}
		}
		
		return attributesNew;
	}
	
	private static List splitVariables(
			String input, List evaluates, List orders) 
	throws ParseFailure
	{		
		// Limit 0 drops trailing empty strings, so a trailing ';' adds no entry.
		String[] words = input.split(";", 0);
		List newList = new ArrayList(words.length);
		
		for (int i = 0; i < words.length; i++)
		{
			String word = words[i];
			
			// A word ending in a backslash is joined to the next word with ';'. Unlike splitCommas
			// and splitPipes, the backslash is kept here.
			while (word.endsWith("\\") && i + 1 < words.length)
			{				
				word = word + ";" + words[++i];
			}
			
			// The name is the text before the last '='. For example, "gain=@1" gives name "gain",
			// evaluate "on" and order "1".
			newList.add(word.substring(0, Math.max(0, word.lastIndexOf('='))));
			
			if (word.contains("=@"))
			{
				evaluates.add("on");
				orders.add(word.substring(word.indexOf("=@") + 2));
			}
			else if (word.contains("=&"))
			{
				evaluates.add("off");
				orders.add(word.substring(word.indexOf("=&") + 2));
			}
			else
				throw new ParseFailure("Expected '=@' or '=&' in MaskVariables attribute but not found. Value: " + input);
		}
		
		return newList;
	}
	
	static List splitCommas(String input)
	{
		// Limit -1 keeps trailing empty fields, so "a," gives ["a", ""], and empty input gives one
		// empty entry.
		String[] words = input.split(",", -1);
		
		List newList = new ArrayList(words.length);
		
		for (int i = 0; i < words.length; i++)
		{
			String word = words[i];
			
			while (word.endsWith("\\") && i + 1 < words.length)
			{
				// "a\,b" loses the backslash and is rejoined as "a,b"; a backslash at the end of
				// the last word stays as it is.
				word = word.substring(0, word.length() - 1) + ",";
				word = word + words[++i];
			}
			
			newList.add(word);
		}
		
		return newList;
	}

	static List splitPipes(String input)
	{
		// The pipe is escaped because split takes a regular expression; otherwise this works like
		// splitCommas.
		String[] words = input.split("\\|", -1);
		List newList = new ArrayList(words.length);
		
		for (int i = 0; i < words.length; i++)
		{
			String word = words[i];
			
			while (word.endsWith("\\") && i + 1 < words.length)
			{
				word = word.substring(0, word.length() - 1) + "|";
				word = word + words[++i];
			}
			
			newList.add(word);
		}
		
		return newList;
	}

}
