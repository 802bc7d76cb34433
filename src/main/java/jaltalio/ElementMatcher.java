package jaltalio;

import java.util.HashMap;
import java.util.Map;

/**
 * Matches the rows of two tables and classifies the changes between the cells
 * of matched rows.
 */
public class ElementMatcher
{
	private final Matrix first;
	private final Matrix second;
	
	/**
	 * Maps a CellPosition in the first table to the aligned one in the second; backward holds the
	 * reverse mapping.
	 */
	Map forward = new HashMap();
	Map backward = new HashMap();
	
	public ElementMatcher(Matrix a, Matrix b)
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
		Cell[] chunks = element.getCells();
		for (Cell c : chunks)
			c.setChangeType(type);
	}
	
	private MaskRow findBestMatch(MaskRow toBeMatched, Matrix table)
	{
		// Find the best match (ie. the minimum index distance)
		int minIndex = -1;
		// This starts above any possible distance, so the first key match always wins the
		// comparison.
		int minDist = Integer.MAX_VALUE;
		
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
		Cell firstKeyChunk = first.getCell(2);
		Cell secondKeyChunk = second.getCell(2);
		
		// Two null keys never match, because defaultValue is false.
		return safeEquals(firstKeyChunk.getText(), secondKeyChunk.getText(), false);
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
			remainder.put(second.getCell(i).getColumn(), i);
		for (int i = 0; i < first.getCells().length; ++i) {
			Cell aCh = first.getCell(i);
			Integer j = (Integer) remainder.get(aCh.getColumn());
			Cell bCh = j == null ? null : second.getCell(j);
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
				if (bCh.getText() == null) {
					aCh.setChangeType(ChangeType.DELETED);
					bCh.setChangeType(ChangeType.DELETED);
				} else if (aCh.getText() == null) {
					aCh.setChangeType(ChangeType.ADDED);
					bCh.setChangeType(ChangeType.ADDED);
				} else if (!aCh.getText().equals(bCh.getText())) {
					aCh.setChangeType(ChangeType.CHANGED);
					bCh.setChangeType(ChangeType.CHANGED);
				} else {
					aCh.setChangeType(ChangeType.UNCHANGED);
					bCh.setChangeType(ChangeType.UNCHANGED);
				}
				// Removing the key means only unmatched cells in the second row stay in remainder.
				remainder.remove(aCh.getColumn());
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
