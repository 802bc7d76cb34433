package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A cluster of block matches grown from one seed match: blocks wired to matched blocks are paired
 * when they score high enough, so that a whole group of renamed blocks is matched together.
 */
class MatchBranch extends MatchCollection {

	/** The lowest score at which a neighbouring pair joins the cluster. */
	private static final float MIN_SCORE = 0.8f;

	private final Association root;
	/** All clusters of the search; a branch shares this list with the others. */
	private final List clusters;

	MatchBranch(Association root, List clusters) {
		this.root = root;
		this.clusters = clusters;
		// The seed goes in first, so the breadth-first walk in expand starts from it.
		add(root);
	}

	public Association getRoot() {
		return root;
	}

	/**
	 * Adds, breadth-first from the seed, the best scoring pair of unmatched neighbours of each
	 * pair in the cluster (blocks connected by a line on the same side), skipping blocks already
	 * in the cluster or bound in the store.
	 */
	public void expand(Scorer scorer, AssociationStore store) {
		// Blocks already paired in this cluster, per side; the seed's two blocks count from the
		// start.
		Set usedLeft = new HashSet();
		Set usedRight = new HashSet();
		usedLeft.add(root.getFirst());
		usedRight.add(root.getSecond());
		// size() is read on every pass, so pairs added inside the loop are visited too.
		for (int i = 0; i < size(); i++) {
			Association pair = (Association) getItems().get(i);
			Collection leftNeighbours = neighbours(pair.getFirst());
			Collection rightNeighbours = neighbours(pair.getSecond());
			for (Iterator l = leftNeighbours.iterator(); l.hasNext();) {
				Element2 left = (Element2) l.next();
				if (usedLeft.contains(left) || store.contains(left, Side.LEFT))
					continue;
				Association best = null;
				List candidates = new ArrayList();
				for (Iterator r = rightNeighbours.iterator(); r.hasNext();) {
					Element2 right = (Element2) r.next();
					if (usedRight.contains(right) || store.contains(right, Side.RIGHT))
						continue;
					float score = scorer.score(left, right);
					if (score < MIN_SCORE)
						continue;
					Association candidate = new Association(left, right, score);
					candidates.add(candidate);
					// Strictly greater, so on a tie the first candidate found stays best.
					if (best == null || score > best.getScore())
						best = candidate;
				}
				// The other candidates seed clusters of their own, so that the search can weigh
				// them against this one.
				for (Iterator c = candidates.iterator(); c.hasNext();) {
					Association candidate = (Association) c.next();
					// A candidate already rooting a cluster is not seeded again; the check uses
					// Association.equals.
					if (candidate != best && !isRootOfCluster(candidate))
						clusters.add(new MatchBranch(candidate, clusters));
				}
				// With no candidate scoring at least MIN_SCORE, this left block stays unpaired.
				if (best != null) {
					add(best);
					usedLeft.add(best.getFirst());
					usedRight.add(best.getSecond());
				}
			}
		}
	}

	private boolean isRootOfCluster(Association match) {
		for (Iterator i = clusters.iterator(); i.hasNext();) {
			if (((MatchBranch) i.next()).getRoot().equals(match))
				return true;
		}
		return false;
	}

	/**
	 * The blocks at the other ends of the lines into and out of the element.
	 */
	private static Collection neighbours(Element2 element) {
		List result = new ArrayList();
		// Sources first, then destinations; a block wired both ways appears twice.
		result.addAll(ElementCollector.collect(ElementCollector.collect(element, LinkEnd.SOURCE), LinkEnd.SOURCE));
		result.addAll(ElementCollector.collect(ElementCollector.collect(element, LinkEnd.DESTINATION), LinkEnd.DESTINATION));
		return result;
	}

	/**
	 * True when no element is paired differently in the two clusters.
	 */
	public boolean isCompatibleWith(MatchBranch other) {
		for (Association mine : this) {
			for (Association theirs : other) {
				// Compared by identity; a conflict is exactly one shared side, e.g. (a, b) against
				// (a, c).
				boolean sameFirst = mine.getFirst() == theirs.getFirst();
				boolean sameSecond = mine.getSecond() == theirs.getSecond();
				if (sameFirst != sameSecond)
					return false;
			}
		}
		return true;
	}
}
