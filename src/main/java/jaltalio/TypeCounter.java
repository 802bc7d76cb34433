/*
 * Tallies entered elements by kind: blocks, lines, annotations, transitions and other named
 * objects, plus blocks whose name matches their block type. It never stops traversal and ignores
 * leave; getCounts returns the tallies as a new TypeCounts on each call.
 */
package jaltalio;

public class TypeCounter implements Visitor {

	private int blockCount;
	private int lineCount;
	private int annotationCount;
	private int transitionCount;
	private int namedCount;
	private int matchedBlockCount;

	public TypeCounter() {
		this.blockCount = 0;
		this.lineCount = 0;
		this.annotationCount = 0;
		this.transitionCount = 0;
		this.namedCount = 0;
		this.matchedBlockCount = 0;
	}

	@Override
	public boolean enter(final ConfigElement element) {
		// The checks form one chain, so an element counts only under the first kind it matches.
		// Matched blocks are therefore a subset of all blocks.
		if (element instanceof BlockNode2) {
			++this.blockCount;
			if (BlockTypeNames.matchesBlockName(element.getName2(),
					((BlockNode2) element).getBlockType())) {
				++this.matchedBlockCount;
			}
		} else if (element instanceof Line) {
			++this.lineCount;
		} else if (element instanceof AnnotationNode) {
			++this.annotationCount;
		} else if (element instanceof Transition) {
			++this.transitionCount;
		} else if (element instanceof NamedObject) {
			++this.namedCount;
		}
		return true;
	}

	@Override
	public boolean leave(final ConfigElement element) {
		return true;
	}

	public TypeCounts getCounts() {
		return new TypeCounts(this.blockCount, this.lineCount, this.annotationCount,
				this.transitionCount, this.namedCount, this.matchedBlockCount);
	}

}
