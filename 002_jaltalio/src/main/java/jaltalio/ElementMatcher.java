package jaltalio;

import java.util.HashMap;
import java.util.Map;

/**
 * Matches the rows of two tables and classifies the changes between the cells
 * of matched rows.
 */
public class ElementMatcher
{
	private final Table first;
	private final Table second;
	
	/**
	 * Maps a CellPosition in the first table to the aligned one in the second; backward holds the
	 * reverse mapping.
	 */
	Map forward = new HashMap();
	Map backward = new HashMap();
	
	public ElementMatcher(Table a, Table b)
	{
		this.first = a;
		this.second = b;
	}
	
	public void match()
	{
		for (int i = 0; i < first.getRowCount(); ++i) {
			MaskRow firstElement = first.getRow(i);
			MaskRow secondElement =
			    findBestMatch(firstElement, this.second);
			if (secondElement == null)
				markAll(firstElement, ChangeType.DELETED);
			else
				matchElements(firstElement, secondElement);
		}
		for (int i = 0; i < second.getRowCount(); ++i) {
			MaskRow secondElement = second.getRow(i);
			// Rows in the second table that were never claimed are counted as additions.
			if (!secondElement.isFlagged())
				markAll(secondElement, ChangeType.ADDED);
		}
	}
	
	private void markAll(MaskRow element, ChangeType type)
	{
		TableCell[] chunks = element.getCells();
		for (TableCell c : chunks)
			c.setChangeType(type);
	}
	
	private MaskRow findBestMatch(MaskRow toBeMatched, Table table)
	{
		// Find the best match (ie. the minimum index distance)
		int minIndex = -1;
		// This starts above any possible distance, so the first key match always wins the
		// comparison.
		int minDist = table.getRowCount() + 1;
		
		for (int i = 0; i < table.getRowCount(); ++i) {
			MaskRow test = table.getRow(i);
			if (!matchesKey(toBeMatched, test))
				continue;
			int dist = Math.abs((i - toBeMatched.getIndex()));
			if (dist < minDist) {
				minIndex = i;
				minDist = dist;
			}
		}
		MaskRow bestMatch = null;
		if (minIndex != -1)
			bestMatch = table.getRow(minIndex);
		
		// Only the nearest key match is tried. If it is already taken, the row gets no match, even
		// if a farther candidate is free.
		if (bestMatch == null || bestMatch.isFlagged())
			return null;
		
		toBeMatched.setFlagged(true);
		bestMatch.setFlagged(true);
		return bestMatch;
	}
	
	/**
	 * Two rows match if the values of their cells at index 2 are equal and not
	 * {@code null}.
	 * 
	 * @param first The first element.
	 * @param second The second element.
	 * @return {@code true} if the elements match; {@code false} if they do not.
	 */
	public boolean matchesKey(MaskRow first, MaskRow second)
	{
		TableCell firstKeyChunk = first.getCell(2);
		TableCell secondKeyChunk = second.getCell(2);
		
		// Two null keys never match, because defaultValue is false.
		return safeEquals(firstKeyChunk.getValue(), secondKeyChunk.getValue(), false);
	}
	
	/**
	 * Matches and diffs a row with another row.
	 * 
	 * @param first A non-null row.
	 * @param second A non-null row.
	 */
	public void matchElements(MaskRow first, MaskRow second)
	{
		// For every element in a, try to find a matching element in b.
		// Then, classify the change (or lack thereof).
		HashMap remainder = new HashMap();
		// If two cells share a key, the later index replaces the earlier one.
		for (int i = 0; i < second.getCells().length; ++i)
			remainder.put(second.getCell(i).getKey(), i);
		for (int i = 0; i < first.getCells().length; ++i) {
			TableCell aCh = first.getCell(i);
			Integer j = (Integer) remainder.get(aCh.getKey());
			TableCell bCh = j == null ? null : second.getCell(j);
			if (bCh == null)
				// No Corresponding Chunk
				first.getCell(i).setChangeType(ChangeType.DELETED);
			else {
				// Record the alignment
				CellPosition a = new CellPosition(first.getIndex(), i);
				CellPosition b = new CellPosition(second.getIndex(), j);
				forward.put(a, b);
				backward.put(b, a);
				// A missing value means a deletion or an addition
				if (bCh.getValue() == null) {
					aCh.setChangeType(ChangeType.DELETED);
					bCh.setChangeType(ChangeType.DELETED);
				} else if (aCh.getValue() == null) {
					aCh.setChangeType(ChangeType.ADDED);
					bCh.setChangeType(ChangeType.ADDED);
				} else if (!aCh.getValue().equals(bCh.getValue())) {
					aCh.setChangeType(ChangeType.CHANGED);
					bCh.setChangeType(ChangeType.CHANGED);
				} else {
					aCh.setChangeType(ChangeType.UNCHANGED);
					bCh.setChangeType(ChangeType.UNCHANGED);
				}
				// Removing the key means only unmatched cells in the second row stay in remainder.
				remainder.remove(aCh.getKey());
			}
		}
		// The unmatched cells left in b are added.
		for (Object i : remainder.values())
			second.getCell((Integer) i).setChangeType(ChangeType.ADDED);
	}
	
	private boolean safeEquals(Object a, Object b, boolean defaultValue)
	{
		if (a == null || b == null)
			return a == b ? defaultValue : false;
		return a.equals(b);
	}
	
	public Map getForward()
	{
		return forward;
	}
	
	public Map getBackward()
	{
		return backward;
	}
}
