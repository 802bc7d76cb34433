package jaltalio;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Follows the links of a model: from a block to its signal lines and from a line to its blocks,
 * and in a chart from a state or junction to its transitions and from a transition to its ends.
 */
public final class ElementCollector {

	private ElementCollector() {
	}

	/**
	 * For a block, the lines into it (SOURCE, INCOMING) or out of it (DESTINATION, TARGET,
	 * OUTGOING); for a line, the block at its start or at its end. States, junctions and
	 * transitions likewise. Other elements have no links.
	 */
	public static Set collect(Element2 item, LinkEnd end) {
		Set result = new HashSet();
		if (item instanceof Transition) {
			Transition transition = (Transition) item;
			Object end2 = end.isSourceSide() ? transition.getSourceEnd() : transition.getDestinationEnd();
			if (end2 != null)
				result.add(end2);
		} else if (item instanceof State || item instanceof Junction) {
			for (Iterator i = transitionsOfChart(item).iterator(); i.hasNext();) {
				Transition transition = (Transition) i.next();
				// Source side means the transitions that end at this state or junction, so the
				// destination end is compared, and the reverse for the target side; the match is
				// by identity.
				Object other = end.isSourceSide() ? transition.getDestinationEnd() : transition.getSourceEnd();
				if (other == item)
					result.add(transition);
			}
		} else if (item instanceof AbstractLine) {
			BlockNode2 block = end.isSourceSide() ? sourceOf((AbstractLine) item) : ((AbstractLine) item).getDestinationBlock();
			if (block != null)
				result.add(block);
		} else if (item instanceof BlockNode2) {
			SystemNode system = ((BlockNode2) item).getContainer();
			// A block outside any system has no lines.
			if (system == null)
				return result;
			for (Iterator i = system.getLines().iterator(); i.hasNext();) {
				AbstractLine line = (AbstractLine) i.next();
				// As for states, source side picks the lines whose destination is this block,
				// matched by identity.
				BlockNode2 block = end.isSourceSide() ? line.getDestinationBlock() : sourceOf(line);
				if (block == item)
					result.add(line);
			}
		}
		return result;
	}

	/**
	 * The union of the links of all the items.
	 */
	public static Set collect(Collection items, LinkEnd end) {
		Set result = new HashSet();
		for (Iterator i = items.iterator(); i.hasNext();) {
			// Each item must be an Element2 or the cast throws.
			result.addAll(collect((Element2) i.next(), end));
		}
		return result;
	}

	/**
	 * The lines linked to the element on the given side.
	 */
	public static Set collectLinked(Element2 origin, LinkEnd end) {
		return collect(origin, end);
	}

	/**
	 * The transitions of the chart the element belongs to, from its outermost container down.
	 */
	private static Set transitionsOfChart(Element2 element) {
		Object top = null;
		// Climbs only while the parent is a ContainerNode; if the direct parent is not one, top
		// stays null and no transitions are found.
		for (Object e = element.getParent(); e instanceof ContainerNode; e = ((Element2) e).getParent()) {
			top = e;
		}
		Set result = new HashSet();
		if (top != null)
			addTransitions((ContainerNode) top, result);
		return result;
	}

	private static void addTransitions(ContainerNode container, Set result) {
		result.addAll(container.getTransitions());
		for (Iterator i = container.getChildren().iterator(); i.hasNext();) {
			Object child = i.next();
			if (child instanceof ContainerNode)
				addTransitions((ContainerNode) child, result);
		}
	}

	/**
	 * Only a Line has a source block, so other lines yield nothing on the source side.
	 */
	private static BlockNode2 sourceOf(AbstractLine line) {
		return line instanceof Line ? ((Line) line).getSourceBlockObject() : null;
	}
}
