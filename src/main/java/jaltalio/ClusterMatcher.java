/*
 * Pairs elements of two sets into associations. Every left-right pair scoring at least 0.8 seeds a
 * cluster, and each cluster is then expanded. Clusters of size above one are resolved against each
 * other, either by an exhaustive search over conflict-free subsets (up to 20 groups) or by a
 * greedy pass that ranks associations by how often they recur. Single clusters then fill in
 * whatever does not conflict. Each chosen association is bound in the store, and the progress
 * monitor is checkpointed throughout and credited 2 units per bound association.
 */
package jaltalio;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

public final class ClusterMatcher {

    private static final Logger logger = Logger.getLogger(ClusterMatcher.class);

    public static MatchCollection match(
	    Set left,
	    Set right,
	    Scorer scorer,
	    AssociationStore store,
	    ProgressMonitor2 pm) {

	// Step 1: Find all clusters
	ArrayList clusters = buildClusters(left, right, scorer, store, pm);

	// Step 2: Split the clusters into single matches and groups
	ArrayList singles = new ArrayList();
	// A branch of size one or zero counts as a single; anything larger competes as a group.
	ArrayList groups = new ArrayList();
	for (Iterator it = clusters.iterator(); it.hasNext();) {
	    MatchBranch mb = (MatchBranch) it.next();
	    if (mb.size() > 1) {
		groups.add(mb);
	    } else {
		singles.add(mb);
	    }
	}

	MatchCollection mc = new MatchCollection();

	// Now find which clusters are most likely to fit
	if (groups.size() > 0) {
	    // The exhaustive search visits up to 2^n subsets, so past 20 groups (2^20 is about a
	    // million) the greedy selection is used instead.
	    if (groups.size() > 20) {
		mc = greedySelect(groups, pm);
	    } else {
		mc = findBestSubset(groups, pm);
	    }
	}

	// Populate mc with values from singles that don't conflict
	addNonRedundant(mc, singles);

	// Iterates a HashSet built from the chosen items, binding each one in the store.
	for (Iterator m = new HashSet(mc.getItems()).iterator(); m.hasNext();) {
	    Association a = (Association) m.next();
	    a.bindOrError(store);
	    pm.worked(2);
	}

	return mc;
    }

    /**
     * Adds singles to mc where the associations do not conflict with what is
     * already there.
     */
    private static void addNonRedundant(MatchCollection mc, ArrayList singles) {

	// Singles are pooled and cleared of conflicts among themselves, and port blocks are dropped,
	// before any is checked against mc, so associations already chosen from groups take
	// precedence.
	MatchCollection temp = new MatchCollection();
	for (Iterator itr = singles.iterator(); itr.hasNext();) {
	    temp.addAll((MatchBranch) itr.next());
	}
	// Remove all the conflicts from the set.
	temp.removeConflicts();

	// Remove port blocks from the list.
	for (Iterator i = temp.iterator(); i.hasNext();) {
	    Association m = (Association) i.next();

	    // Only associations whose first element is a block can be filtered; all others are kept.
	    if (m.getFirst() instanceof BlockNode2) {
		if (isFiltered((BlockNode2) m.getFirst())) {
		    i.remove();
		}
	    }
	}

	// Now start adding again.
	for (Iterator itr = temp.iterator(); itr.hasNext();) {
	    Association m = (Association) itr.next();
	    if (!mc.containsConflict(m)) {
		mc.add(m);
	    }
	}
    }

    private static boolean isFiltered(BlockNode2 block) {
	return ModelSimulinkUtil.isPortBlock(block);
    }

    /**
     * Finds the largest conflict-free union of groups, preferring the higher score when sizes are
     * equal. Each subset is a bitmask over the groups in degree order, with the highest-degree
     * group at the most significant bit. Masks run from 1 up to all ones, so the empty subset is
     * never built.
     */
    private static MatchCollection findBestSubset(ArrayList items, ProgressMonitor2 pm) {

	int count = items.size();
	boolean cm[][] = buildConflictMatrix(items, pm);
	int indices[] = sortByDegree(cm);
	Set compatabilitySets = buildCompatibilitySets(indices, cm);

	// Example: 3 groups give "111", so masks 1 through 7 are tried.
	String max = "";
	for (int q = 0; q < count; q++) {
	    max = max + "1";
	}

	BigInteger maxnum = new BigInteger(max, 2);
	BigInteger currentnum = BigInteger.ONE;

	MatchCollection bestMC = new MatchCollection();
	while (currentnum.compareTo(maxnum) <= 0) {
	    pm.checkpoint();

	    // Skip every subset that contains a conflicting pair.
	    BigInteger b = null;
	    // A mask is rejected when it holds both bits of any conflicting pair.
	    for (Iterator i = compatabilitySets.iterator(); i.hasNext();) {
		BigInteger compat_set = (BigInteger) i.next();
		BigInteger answer = currentnum.and(compat_set);
		if (answer.compareTo(compat_set) == 0) {
		    b = compat_set;
		    break;
		}
	    }

	    if (b != null) {
		// Instead of stepping by one, the mask jumps forward by the value of the pair's lower bit;
		// e.g. mask 0b0110 with pair 0b0110 becomes 0b1000.
		int index = b.getLowestSetBit();
		BigInteger b2 = BigInteger.ZERO.setBit(index);
		currentnum = currentnum.add(b2);
		continue;
	    }

	    if (b == null) {
		MatchCollection mc = buildSubset(currentnum, indices, items);
		// Check if the mc is better.
		if (mc.size() > bestMC.size()) {
		    bestMC = mc;
		} else if (mc.size() == bestMC.size()) {
		    if (mc.getScore() > bestMC.getScore()) {
			bestMC = mc;
		    }
		}
	    }

	    currentnum = currentnum.add(BigInteger.ONE);
	}

	return bestMC;

    }

    private static MatchCollection buildSubset(BigInteger n, int indices[], ArrayList items) {
	MatchCollection mc = new MatchCollection();
	int l = indices.length;
	// Pads the binary form to L digits so digit i (most significant first) maps to indices[i], the
	// same mapping that buildCompatibilitySets uses with bit L-i-1. Example: L=3 and n=5 give
	// "101", which chooses the groups at indices[0] and indices[2].
	String bs = n.toString(2);
	String pad = "";
	for (int i = 0; i < l - bs.length(); i++) {
	    pad = pad + "0";
	}
	bs = pad + bs;
	for (int i = 0; i < bs.length(); i++) {
	    String c = bs.substring(i, i + 1);
	    if (c.equals("1")) {
		mc.addAll((MatchCollection) items.get(indices[i]));
	    }
	}
	return mc;
    }

    /**
     * pre: indices = sorted indices in multilple order (highest degree, first)
     */
    private static Set buildCompatibilitySets(int indices[], boolean conflict[][]) {
	Set compatabilitySet = new HashSet();
	BigInteger zero = BigInteger.ZERO;
	int L = indices.length;

	for (int i = 0; i < L; i++) {
	    int ui = indices[i];
	    for (int j = 0; j < L; j++) {
		int vj = indices[j];
		if (conflict[ui][vj]) {
		    // Each conflicting pair becomes a mask with exactly two bits set; both orders of a
		    // pair yield the same value, so the set holds it once.
		    BigInteger bi = zero.setBit(L - i - 1);
		    bi = bi.setBit(L - j - 1);
		    compatabilitySet.add(bi);
		}
	    }
	}
	return compatabilitySet;
    }

    /**
     * A group's degree is its number of conflicts; degrees are sorted ascending and then copied in
     * reverse, so indices starts with the highest degree.
     */
    private static int[] sortByDegree(boolean conflict[][]) {
	int count = conflict.length;
	int degree[] = new int[count];
	for (int u1 = 0; u1 < count; u1++) {
	    int degree_sum = 0;
	    for (int u2 = 0; u2 < count; u2++) {
		if (conflict[u1][u2]) {
		    degree_sum++;
		}
	    }
	    degree[u1] = degree_sum;
	}

	IndexDegree degrees[] = new IndexDegree[count];
	for (int i = 0; i < degrees.length; i++) {
	    degrees[i] = new IndexDegree(i, degree[i]);
	}

	Arrays.sort(degrees, new IndexDegreeComparator());

	int indices[] = new int[count];
	for (int i = 0; i < indices.length; i++) {
	    indices[i] = degrees[count - i - 1].getIndex();
	}

	return indices;
    }

    private static boolean[][] buildConflictMatrix(
	    ArrayList items,
	    ProgressMonitor2 pm) {

	int L = items.size();
	// Entries are true where two distinct groups are incompatible. Only i > j is computed and then
	// mirrored, so the matrix is symmetric with a false diagonal.
	boolean available[][] = new boolean[L][L];
	for (int i = 0; i < L; i++) {
	    pm.checkpoint();
	    for (int j = 0; j < L; j++) {
		if (i == j) {
		    available[i][j] = false;
		} else if (i > j) {
		    boolean a1 = ((MatchBranch) items.get(i)).isCompatibleWith((MatchBranch) items.get(j));
		    available[i][j] = !a1;
		    available[j][i] = !a1;
		}
	    }
	}

	return available;
    }

    private static MatchCollection greedySelect(
	    ArrayList items,
	    ProgressMonitor2 pm) {
	MatchCollection mc = new MatchCollection();
	// Maps each association to a tally of the groups it appears in.
	HashMap cnm = new HashMap();
	for (Iterator it = items.iterator(); it.hasNext();) {
	    pm.checkpoint();
	    MatchBranch mb = (MatchBranch) it.next();
	    for (Iterator it2 = mb.iterator(); it2.hasNext();) {
		Association wm = (Association) it2.next();
		ClusterCount cc = (ClusterCount) cnm.get(wm);
		if (cc == null) {
		    cnm.put(wm, new ClusterCount(wm, 1));
		} else {
		    cc.setCount(cc.getCount().intValue() + 1);
		}
	    }
	}

	ClusterCount array[] = new ClusterCount[cnm.values().size()];
	array = (ClusterCount[]) cnm.values().toArray(array);

	Arrays.sort(array, new ClusterCountComparator());
	// Walks the ascending sort from the end, so the most frequent (then highest-scoring)
	// associations are offered first; later ones are dropped if they conflict with what is already
	// taken.
	for (int i = array.length - 1; i >= 0; i--) {
	    pm.checkpoint();
	    Association wm = array[i].getNode();
	    if (!mc.containsConflict(wm)) {
		mc.add(wm);
	    }
	}
	return mc;
    }

    private static ArrayList buildClusters(
	    Set left,
	    Set right,
	    Scorer scorer,
	    AssociationStore store,
	    ProgressMonitor2 pm) {
	ArrayList clusters = new ArrayList();

	// Perform initial linear scan over all items.
	for (Iterator i = left.iterator(); i.hasNext();) {
	    BlockNode2 e1 = (BlockNode2) i.next();
	    pm.checkpoint();
	    for (Iterator j = right.iterator(); j.hasNext();) {
		BlockNode2 e2 = (BlockNode2) j.next();
		float sscore = scorer.score(e1, e2);
		// Only pairs scoring at least 0.8 seed a cluster; each branch is handed the shared
		// clusters list.
		if (sscore >= 0.8f) {
		    Association wm = new Association(e1, e2, sscore);
		    clusters.add(new MatchBranch(wm, clusters));
		}
	    }
	}

	logClusters(clusters, "Initial list of clusters. |clusters|=" + clusters.size());

	// Expand remaining items.
	for (int i = 0; i < clusters.size(); i++) {
	    pm.checkpoint();
	    MatchBranch mb = (MatchBranch) clusters.get(i);
	    mb.expand(scorer, store);
	    logClusters(clusters, "Analyzed cluster: " + i + " |clusters|=" + clusters.size());
	}

	return clusters;
    }

    private static void logClusters(ArrayList clusters, String msg) {
	StringBuilder text = new StringBuilder();
	// The header is written only for a non-empty list, and nothing is logged when there are no
	// clusters.
	if (clusters.size() > 0) {
	    text.append("\n").append(msg).append("\n").append("==================================").append("\n");
	}
	int i = 0;
	for (Iterator it = clusters.iterator(); it.hasNext();) {
	    Object next = it.next();
	    MatchBranch mb = (MatchBranch) next;
	    text.append(i++).append(" #").append(mb.getRoot()).append("#").append("   \t").append(mb.toString()).append(
		    "\n");
	}
	if (text.length() > 0) {
	    logger.debug(text.toString());
	}
    }
}
