package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The comparison behind the truth table and mask parameter detail dialogs: tables read the way the
 * model reader reads them are matched row by row (and column by column) and their cells marked.
 */
class TableDiffTest {

	/** A truth table attribute as the reader builds it from predicateArray/actionArray text. */
	private static TruthTable read(String array, TruthTableArrayKind kind) {
		// The reader takes the array as one quoted string, so inner quotes are escaped: T"d1"
		// becomes T\"d1\" inside the quotes.
		String quoted = "\"" + array.replace("\"", "\\\"") + "\"";
		return new TruthTableAttribute(new BracketToken(quoted), kind).getTable();
	}

	/**
	 * Cell and line matches both become "left-right" index pairs; any other element would fail the
	 * LineMatch cast.
	 */
	private static Set pairs(Iterator matches) {
		Set result = new HashSet();
		while (matches.hasNext()) {
			Object m = matches.next();
			if (m instanceof CellMatch) {
				result.add(((CellMatch) m).getLeft().getIndex() + "-" + ((CellMatch) m).getRight().getIndex());
			} else {
				result.add(((LineMatch) m).getLeft().getIndex() + "-" + ((LineMatch) m).getRight().getIndex());
			}
		}
		return result;
	}

	@Test
	void conditionTableMatchesMovedRowsAndDecisionColumns() {
		// rows: d1 | x > 0 | T | F,  d2 | y > 0 | F | T,  (actions row) | 1 | 2; stored column by column
		TruthTable left = read("1 C3x4{T\"d1\",T\"d2\",T\"\",T\"x > 0\",T\"y > 0\",T\"Actions\",T\"T\",T\"F\",T\"1\",T\"F\",T\"T\",T\"2\"}",
				TruthTableArrayKind.CONDITION);
		// the two conditions and the two decisions swapped, and d1's first decision changed to "-"
		TruthTable right = read("1 C3x4{T\"d2\",T\"d1\",T\"\",T\"y > 0\",T\"x > 0\",T\"Actions\",T\"T\",T\"F\",T\"2\",T\"F\",T\"-\",T\"1\"}",
				TruthTableArrayKind.CONDITION);
		// getCell takes row then column, although the array text lists cells column by column.
		assertEquals("x > 0", left.getCell(0, 1).getText());

		TableDiff diff = TableDiff.create(left, right);
		diff.diff();

		// Rows match by content across the swap (d1 0-1, d2 1-0), and the actions row stays 2-2;
		// the swapped decision columns pair 2-3 and 3-2.
		assertEquals(Set.of("0-1", "1-0", "2-2"), pairs(diff.getCellMatches().iterator()));
		assertEquals(Set.of("0-0", "1-1", "2-3", "3-2"), pairs(diff.getLineMatches().iterator()));
		// d1's "T" in left column 2 faces its "-" in right column 3, so both cells are CHANGED.
		assertEquals(ChangeType.CHANGED, left.getCell(0, 2).getStatus());
		assertEquals(ChangeType.CHANGED, right.getCell(1, 3).getStatus());
		// d2's "T" in left column 3 equals its "T" in right column 2.
		assertEquals(ChangeType.UNCHANGED, left.getCell(1, 3).getStatus());
		assertEquals(ChangeType.UNCHANGED, left.getCell(2, 1).getStatus());
	}

	@Test
	void actionTableMatchesRowsByDescriptionAndAction() {
		TruthTable left = read("1 C2x2{T\"A1\",T\"A2\",T\"x = 1;\",T\"y = 2;\"}", TruthTableArrayKind.ACTION);
		TruthTable right = read("1 C3x2{T\"A2\",T\"A1\",T\"Z9\",T\"y = 3;\",T\"x = 1;\",T\"q(7);\"}", TruthTableArrayKind.ACTION);

		TableDiff diff = TableDiff.create(left, right);
		diff.diff();

		// A1 and A2 match across the swap; Z9 has no partner, so it gives no pair.
		assertEquals(Set.of("0-1", "1-0"), pairs(diff.getCellMatches().iterator()));
		assertEquals(ChangeType.UNCHANGED, left.getCell(0, 1).getStatus());
		// A2's action goes from "y = 2;" to "y = 3;".
		assertEquals(ChangeType.CHANGED, left.getCell(1, 1).getStatus());
		assertEquals(ChangeType.ADDED, right.getCell(2, 0).getStatus());
	}

	@Test
	void maskParametersAreMatchedByVariableName() throws MaskParseException {
		Map base = new HashMap();
		base.put("MaskPromptString", "Gain|Offset");
		base.put("MaskVariables", "k=@1;o=@2;");
		base.put("MaskValueString", "1|0");
		Map side = new HashMap();
		side.put("MaskPromptString", "Offset|Gain|Limit");
		side.put("MaskVariables", "o=@1;k=@2;l=&3;");
		side.put("MaskValueString", "0|2|10");

		Matrix left = MaskParser.parseMaskMap(base);
		Matrix right = MaskParser.parseMaskMap(side);
		ElementMatcher matcher = new ElementMatcher(left, right);
		matcher.match();

		// Parsed columns: MaskVariables at index 2, MaskValueString at 3.
		assertEquals("MaskVariables", left.getColumnName(2));
		int value = 3;
		assertEquals("MaskValueString", left.getColumnName(value));
		// k: 1 -> 2 changed, o unchanged, l only on the right
		assertEquals(ChangeType.CHANGED, left.getRow(0).getCell(value).getStatus());
		assertEquals(ChangeType.UNCHANGED, left.getRow(1).getCell(value).getStatus());
		assertEquals(ChangeType.ADDED, right.getRow(2).getCell(value).getStatus());
		// k is row 0 on the left and row 1 on the right, so its first cell maps across rows.
		assertEquals(new CellPosition(1, 0), matcher.getForward().get(new CellPosition(0, 0)));
		assertTrue(matcher.getBackward().containsKey(new CellPosition(0, value)));

		// k moved from the end of four parameters to the only one: still the same parameter
		base.put("MaskPromptString", "A|B|C|Gain");
		base.put("MaskVariables", "a=@1;b=@2;c=@3;k=@4;");
		base.put("MaskValueString", "1|2|3|4");
		side.put("MaskPromptString", "Gain");
		side.put("MaskVariables", "k=@1;");
		side.put("MaskValueString", "4");
		left = MaskParser.parseMaskMap(base);
		right = MaskParser.parseMaskMap(side);
		new ElementMatcher(left, right).match();
		// Matched by variable name, not row: k sits at row 3 of four on the left and row 0 on the
		// right, with the same value 4.
		assertEquals(ChangeType.UNCHANGED, left.getRow(3).getCell(value).getStatus());
		assertEquals(ChangeType.UNCHANGED, right.getRow(0).getCell(value).getStatus());
	}
}
