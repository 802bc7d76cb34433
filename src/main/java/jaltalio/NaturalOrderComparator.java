package jaltalio;

import java.util.Comparator;

/**
 * Raw Comparator that casts both arguments to String; any other type throws ClassCastException.
 */
public class NaturalOrderComparator implements Comparator {
	/**
	 * Return true if a specific character is a decimal digit
	 */
	protected boolean isDigit(char ch) {
		return ch >= '0' && ch <= '9';
	}

	/**
	 * Compare the two non-numeric text chunks of the string
	 */
	protected int compareText(String a, String b) {
		return a.compareTo(b);
	}

	/**
	 * Compare the two numeric chunks of the string
	 */
	protected int compareNumbers(String a, String b) {
		// Equal-length digit runs compare digit by digit, and a longer run is greater, so "10" >
		// "9". Leading zeros count toward length, so "007" > "10".
		int cmp = Integer.compare(a.length(), b.length());
		if( cmp != 0 ) {
			return cmp;
		}

		for( int i = 0; i < a.length(); i++ ) {
			char chA = a.charAt(i);
			char chB = b.charAt(i);
			cmp = Character.compare(chA, chB);

			if( cmp != 0 ) {
				return cmp;
			}
		}

		// Reached only when both runs are identical, so it returns 0.
		return cmp;
	}

	/**
	 * Read a chunk of consecutive digits or of consecutive non-digits of the
	 * string, starting at the specific position
	 */
	private final String nextChunk(String s, int from) {
		StringBuilder builder = new StringBuilder();

		// The caller must pass from < s.length(); the chunk always holds at least one character.
		char ch = s.charAt(from);
		builder.append(ch);
		from++;

		if( isDigit(ch) ) {
			for( int i = from; i < s.length(); i++ ) {
				ch = s.charAt(i);

				if( !isDigit(ch) ) {
					// digits sequence has ended
					break;
				}

				builder.append(ch);
			}
		} else {
			for( int i = from; i < s.length(); i++ ) {
				ch = s.charAt(i);

				if( isDigit(ch) ) {
					// non-digit sequence has ended
					break;
				}

				builder.append(ch);
			}
		}

		return builder.toString();
	}

	/**
	 * Compare two strings in a "natural" way
	 */
	public int compareNatural(String a, String b) {
		int a_pos = 0;
		int b_pos = 0;

		while( a_pos < a.length() && b_pos < b.length() ) {
			String a_chunk = nextChunk(a, a_pos);
			a_pos += a_chunk.length();
			String b_chunk = nextChunk(b, b_pos);
			b_pos += b_chunk.length();

			char a_first = a_chunk.charAt(0);
			char b_first = b_chunk.charAt(0);
			// A digit chunk against a text chunk falls to text comparison, e.g. "1" against "a" is
			// decided by compareText.
			if( isDigit(a_first) && isDigit(b_first) ) {
				// compare numbers
				int cmp = compareNumbers(a_chunk, b_chunk);

				if( cmp != 0 ) {
					return cmp;
				}
			} else {
				// compare some plain text
				int cmp = compareText(a_chunk, b_chunk);

				if( cmp != 0 ) {
					return cmp;
				}
			}
		}

		// When every compared chunk is equal, the shorter string sorts first; strings such as "a1"
		// and "a01" stay distinct because their digit runs differ in length.
		return Integer.compare(a.length(), b.length());
	}

	@Override
	public int compare(Object a, Object b) {
		return compareNatural((String)a, (String)b);
	}
}
