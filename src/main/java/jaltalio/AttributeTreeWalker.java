/*
 * Depth-first walk of an attribute tree: enter is called before a node's children and leave after
 * them.
 */
package jaltalio;

import java.util.Iterator;
import java.util.List;

public final class AttributeTreeWalker {
	/**
	 * Any false callback ends the whole walk with false; a false enter also skips that node's
	 * leave.
	 */
	public static boolean walkAttributes(MergeDiffNode node, AttributeVisitor visitor) {
		if ( !visitor.enterAttribute(node) )
			return false;

		List children = node.getChildren();
		for ( Iterator i = children.iterator(); i.hasNext(); ) {
			MergeDiffNode next = (MergeDiffNode) i.next();
			if ( !AttributeTreeWalker.walkAttributes(next, visitor) )
				return false;
		}

		if ( !visitor.leaveAttribute(node) )
			return false;

		return true;
	}

}
