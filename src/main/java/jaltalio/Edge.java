/*
 * Links a source and a target element and records itself in the notes of both at construction. An
 * element's role is IN when it is the target and OUT when it is the source. The static helpers
 * walk each element's notes and collect the other ends into a set.
 */
package jaltalio;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class Edge {

	private final ConfigElement source;
	private final ConfigElement target;

	/**
	 * Creating an edge changes both elements by adding this edge to their notes.
	 */
	public Edge(final ConfigElement source, final ConfigElement target) {
		this.source = source;
		this.target = target;
		source.addNote(this);
		target.addNote(this);
	}

	public ConfigElement getSource() {
		return this.source;
	}

	public ConfigElement getTarget() {
		return this.target;
	}

	public boolean isTarget(final ConfigElement ref) {
		return this.target == ref;
	}

	public EdgeKind getKind(final ConfigElement ref) {
		// The target is tested first, so for an edge from an element to itself the answer is IN
		// and getOther returns that same element.
		if (this.target == ref) {
			return EdgeKind.IN;
		} else if (this.source == ref) {
			return EdgeKind.OUT;
		} else {
			throw new IllegalArgumentException(
					"Element passed to getKind must be the from or to of the edge.");
		}
	}

	public ConfigElement getOther(final ConfigElement first) {
		if (this.target == first) {
			return this.source;
		} else if (this.source == first) {
			return this.target;
		} else {
			throw new IllegalArgumentException(
					"Element passed to getOther must be the from or to of the edge.");
		}
	}

	public static Set neighbours(final ConfigElement element) {
		return neighbours(Collections.singleton(element));
	}

	/**
	 * Every note is cast to Edge. The result is a HashSet, so an element reached by several edges
	 * appears once, and input elements linked to each other are included.
	 */
	public static Set neighbours(final Iterable elements) {
		final Set result = new HashSet();
		for (final ConfigElement element : (Iterable<ConfigElement>) elements) {
			final Iterator edgeIt = element.getNotes().iterator();
			while (edgeIt.hasNext()) {
				final Edge edge = (Edge) edgeIt.next();
				result.add(edge.getOther(element));
			}
		}
		return result;
	}

	public static Set neighboursOfKind(final ConfigElement element, final EdgeKind kind) {
		return neighboursOfKind(Collections.singleton(element), kind);
	}

	/**
	 * With IN this collects the sources of edges pointing at each element; with OUT, the targets.
	 */
	public static Set neighboursOfKind(final Iterable elements, final EdgeKind kind) {
		final Set result = new HashSet();
		for (final ConfigElement element : (Iterable<ConfigElement>) elements) {
			final Iterator edgeIt = element.getNotes().iterator();
			while (edgeIt.hasNext()) {
				final Edge edge = (Edge) edgeIt.next();
				if (edge.getKind(element).equals(kind)) {
					result.add(edge.getOther(element));
				}
			}
		}
		return result;
	}
}
