package jaltalio;

import java.util.Iterator;
import java.util.Set;

/**
 * Block comparisons that look at how two blocks are wired: whether their neighbours (the blocks
 * their lines come from and go to) have been matched to each other already.
 */
public abstract class BlockSimilarity2 extends BlockComparatorBase {

	/** The comparison of the two systems whose blocks are matched. */
	protected final SystemComparator3 system;

	public BlockSimilarity2(SystemComparator3 system) {
		this.system = system;
	}

	/**
	 * True when both blocks hold a subsystem, or neither does.
	 */
	public boolean stateflowSubsystemMatch(SystemNode left, SystemNode right) {
		// Only presence is compared. The contents of the two systems play no part.
		return (left == null) == (right == null);
	}

	/**
	 * True when at least minMatches lines of the left block are matched by lines of the right
	 * block: same direction, same port of the block, and the block at the other end already
	 * matched to the one at the other end on the right.
	 */
	public boolean hasMatchingPorts(BlockNode2 left, BlockNode2 right, int minMatches) {
		return hasMatchingPortsExact(left, right, minMatches, false);
	}

	/**
	 * Like hasMatchingPorts; when exact, the port numbers at the other end must agree too.
	 */
	public boolean hasMatchingPortsExact(BlockNode2 left, BlockNode2 right, int minMatches, boolean exact) {
		// Inputs and outputs add up: one matched incoming line plus one matched outgoing line
		// meets minMatches 2.
		int found = countMatchingLines(left, right, LinkEnd.SOURCE, exact)
				+ countMatchingLines(left, right, LinkEnd.DESTINATION, exact);
		return found >= minMatches;
	}

	private int countMatchingLines(BlockNode2 left, BlockNode2 right, LinkEnd end, boolean exact) {
		// Each left line counts at most once because of the break, but one right line may be
		// counted for several left lines.
		Set leftLines = ElementCollector.collect(left, end);
		Set rightLines = ElementCollector.collect(right, end);
		int count = 0;
		for (Iterator i = leftLines.iterator(); i.hasNext();) {
			AbstractLine leftLine = (AbstractLine) i.next();
			for (Iterator j = rightLines.iterator(); j.hasNext();) {
				AbstractLine rightLine = (AbstractLine) j.next();
				if (linesMatch(leftLine, rightLine, end, exact)) {
					count++;
					break;
				}
			}
		}
		return count;
	}

	/**
	 * Lines into the blocks (SOURCE) must come from matched blocks; lines out of them must go to
	 * matched blocks.
	 */
	private boolean linesMatch(AbstractLine leftLine, AbstractLine rightLine, LinkEnd end, boolean exact) {
		LinkEnd other = end == LinkEnd.SOURCE ? LinkEnd.SOURCE : LinkEnd.DESTINATION;
		Set leftEnds = ElementCollector.collect(leftLine, other);
		Set rightEnds = ElementCollector.collect(rightLine, other);
		// A line with no block at that end never matches.
		if (leftEnds.isEmpty() || rightEnds.isEmpty())
			return false;
		// Only the first element of each set is checked. For a line with several ends, the others
		// are ignored.
		Element2 leftEnd = (Element2) leftEnds.iterator().next();
		Element2 rightEnd = (Element2) rightEnds.iterator().next();
		// Depends on the far-end blocks having been associated earlier in the matching.
		if (!system.getStore().areAssociated(leftEnd, rightEnd))
			return false;
		// The port of the block itself must agree, and with exact also the port at the other end.
		Attribute ownLeft = end == LinkEnd.SOURCE ? leftLine.getDstPort() : srcPort(leftLine);
		Attribute ownRight = end == LinkEnd.SOURCE ? rightLine.getDstPort() : srcPort(rightLine);
		if (!sameValue(ownLeft, ownRight))
			return false;
		if (!exact)
			return true;
		Attribute farLeft = end == LinkEnd.SOURCE ? srcPort(leftLine) : leftLine.getDstPort();
		Attribute farRight = end == LinkEnd.SOURCE ? srcPort(rightLine) : rightLine.getDstPort();
		return sameValue(farLeft, farRight);
	}

	private static Attribute srcPort(AbstractLine line) {
		// Lines other than Line have no source port, so two of them compare equal on it.
		return line instanceof Line ? ((Line) line).getSrcPort() : null;
	}

	private static boolean sameValue(Attribute a, Attribute b) {
		// Two missing ports are equal. One missing and one present are not.
		if (a == null || b == null)
			return a == b;
		return a.getValue().asString().equals(b.getValue().asString());
	}
}
