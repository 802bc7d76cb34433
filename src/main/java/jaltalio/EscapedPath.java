/*
 * Stores a path as an array of string segments, parsed from text in which a single '/' separates
 * segments and '//' stands for a literal slash, and written back the same way by toString. tail
 * and slice copy sub-ranges into new instances, and equality and hashing compare the arrays
 * element by element.
 */
package jaltalio;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class EscapedPath {
	private final String[] segments;

	public EscapedPath() {
		this.segments = new String[] {};
	}

	/**
	 * The given array is kept, not copied, so later changes to it show through this path.
	 */
	public EscapedPath(String[] path) {
		this.segments = path;
	}

	@SuppressWarnings("unchecked")
	public EscapedPath(List l) {
		this.segments = (String[]) l.toArray(new String[l.size()]);
	}

	public EscapedPath(String string) {
		this.segments = setCssClass(string);
	}

	public EscapedPath(EscapedPath base, String s) {
		String[] e = base.getSegments();
		this.segments = new String[e.length + 1];
		System.arraycopy(e, 0, segments, 0, e.length);
		segments[segments.length - 1] = s;
	}

	/**
	 * Splits a path on single '/' characters; a doubled "//" stands for a literal '/'.
	 */
	public static String[] setCssClass(String cssClassPath) {
		if (cssClassPath == null) {
			throw new NullPointerException();
		}
		// Without this check the final addLast below would turn an empty string into one empty
		// segment.
		if (cssClassPath.equals("")) {
			return new String[0];
		}
		LinkedList<String> segments = new LinkedList<String>();
		CharacterIterator i = new StringCharacterIterator(cssClassPath);
		// escape means the previous '/' is still unpaired; the next character decides whether it
		// was a separator or half of '//'.
		boolean escape = false;
		char c = i.first();
		StringBuilder buf = new StringBuilder();
		while (c != CharacterIterator.DONE) {
			switch (c) {
			case '/':
				if (escape) {
					escape = false;
					buf.append("/");
				} else {
					escape = true;
				}
				break;
			default:
				// A pending single '/' before any other character closes the current segment, so
				// "a//b/c" parses to {"a/b", "c"}.
				if (escape) {
					escape = false;
					segments.addLast(buf.toString());
					buf = new StringBuilder();
				}
				buf.append(c);
				break;
			}
			c = i.next();
		}
		// The last buffer is always added, so a trailing single '/' is dropped: "a/" yields {"a"}.
		segments.addLast(buf.toString());
		return segments.toArray(new String[segments.size()]);
	}

	public String getChild() {
		return toString2(true);
	}

	public String toString2(boolean escaped) {
		StringBuilder s = new StringBuilder();
		for (int ii = 0; ii < segments.length; ii++) {
			String seg = segments[ii];
			if (escaped) {
				// Doubling each slash lets the output parse back to the same segments through
				// setCssClass.
				seg = seg.replaceAll("/", "//");
			}
			s.append(seg);
			if (ii < segments.length - 1) {
				s.append('/');
			}
		}
		return s.toString();
	}

	public String tagName() {
		return getSegment(0);
	}

	public String toString() {
		return getChild();
	}

	public String[] getSegments() {
		return segments;
	}

	public String getSegment(int ii) {
		if (ii >= 0 && ii < size()) {
			return segments[ii];
		}
		throw new IndexOutOfBoundsException();
	}

	public int size() {
		return segments.length;
	}

	public EscapedPath tail(int first) {
		// first must be a valid index, so tail never returns an empty path.
		if (first >= 0 && first < size()) {
			String[] newSegments = new String[segments.length - first];
			System.arraycopy(segments, first, newSegments, 0, newSegments.length);
			return new EscapedPath(newSegments);
		}
		throw new IndexOutOfBoundsException();
	}

	public EscapedPath slice(int beginIndex, int endIndex) {
		if (beginIndex < 0) {
			throw new StringIndexOutOfBoundsException(beginIndex);
		}
		if (endIndex > size()) {
			throw new StringIndexOutOfBoundsException(endIndex);
		}
		if (beginIndex > endIndex) {
			throw new StringIndexOutOfBoundsException(endIndex - beginIndex);
		}
		// The full range returns this instance itself.
		if (beginIndex == 0 && endIndex == size())
			return this;
		String[] newSegments = new String[endIndex - beginIndex];
		System.arraycopy(segments, beginIndex, newSegments, 0, newSegments.length);
		return new EscapedPath(newSegments);
	}

	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(segments);
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EscapedPath other = (EscapedPath) obj;
		if (!Arrays.equals(segments, other.segments))
			return false;
		return true;
	}

}
