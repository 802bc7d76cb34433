package jaltalio;

/**
 * Compares two transitions of Stateflow charts by their labels and by the elements at their
 * ends, using the matches found so far.
 */
class LineSimilarity {

	private final AssociationStore store;

	LineSimilarity(AssociationStore store) {
		this.store = store;
	}

	/**
	 * True when both transitions have the same guard (the condition in square brackets of the
	 * label), or neither has one.
	 */
	boolean guardMatch(Transition a, Transition b) {
		String ga = guard(a);
		String gb = guard(b);
		return ga == null ? gb == null : ga.equals(gb);
	}

	/**
	 * The guard is the text from the first '[' to the next ']', trimmed; e.g. "[x > 1]{y=0}" gives
	 * "x > 1". Empty brackets give "", which does not match a label without a guard.
	 */
	private static String guard(Transition t) {
		String label = label(t);
		int start = label.indexOf('[');
		int end = label.indexOf(']', start + 1);
		return start >= 0 && end > start ? label.substring(start + 1, end).trim() : null;
	}

	private static String label(Transition t) {
		Attribute attribute = t.getLabelStringAttribute();
		// A missing label attribute reads as "", so it has no guard and is never unambiguous.
		return attribute == null ? "" : attribute.getValue().asString().trim();
	}

	/**
	 * True when both transitions carry the same non-empty label, which names them without doubt.
	 */
	static boolean bothUnambiguous(Transition a, Transition b) {
		String la = label(a);
		// Two empty labels are not taken as a match.
		return la.length() > 0 && la.equals(label(b));
	}

	/**
	 * 1 when the elements at the given end of the two transitions are matched to each other, 0.5
	 * when both ends are open (default transitions), else 0.
	 */
	float endpointSimilarity(Transition a, Transition b, Endpoint end) {
		Object ea = end == Endpoint.SRC ? a.getSourceEnd() : a.getDestinationEnd();
		Object eb = end == Endpoint.SRC ? b.getSourceEnd() : b.getDestinationEnd();
		// One open end against a closed end scores 0.
		if (ea == null || eb == null)
			return ea == eb ? 0.5f : 0f;
		// Both ends are cast to Element2, so any end that is set must be an Element2.
		return store.areAssociated((Element2) ea, (Element2) eb) ? 1f : 0f;
	}
}
