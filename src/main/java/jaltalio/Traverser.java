/*
 * Walks an element tree depth first, calling enter before an element's children and leave after
 * them. Each call is preceded by startItem and followed by one progress unit, so two units are
 * reported per element.
 */
package jaltalio;

import java.util.Iterator;

import org.apache.log4j.Logger;

public final class Traverser {

	private static final Logger LOGGER = Logger.getLogger(Traverser.class);

	public static boolean traverse(final ConfigElement element, final Visitor visitor,
			final ProgressMonitor monitor) {
		monitor.startItem();
		// A false from enter, leave or any child stops the whole walk and skips the remaining
		// progress.
		if (!visitor.enter(element)) {
			return false;
		}
		monitor.advance(1L);
		final Iterator it = element.getChildren().iterator();
		while (it.hasNext()) {
			if (!traverse((ConfigElement) it.next(), visitor, monitor)) {
				return false;
			}
		}
		monitor.startItem();
		if (!visitor.leave(element)) {
			return false;
		}
		monitor.advance(1L);
		return true;
	}

}
