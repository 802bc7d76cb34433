package jaltalio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Tools for identifying the similarity between objects.
 */
public abstract class SimilarityBase {

    private static final Logger logger =
	    Logger.getLogger(SimilarityBase.class);

    protected CaseMode caseMode =
	    CaseMode.CASE_SENSITIVE;

    PairTable cache = new PairTable();

    public void setCaseSensitive() {
	this.caseMode = CaseMode.CASE_SENSITIVE;
    }

    public void setCaseInsensitive() {
	this.caseMode = CaseMode.CASE_INSENSITIVE;
    }

    /**
     * Two null names are equal; a single null name is not equal to anything.
     */
    public static boolean namesEqual(AbstractValue av, String name2) {
	String name1 = av.asString();

	// Both names are null.
	if (name1 == null && name2 == null) {
	    return true;
	}

	// Is one name null, but not the other.
	if (name1 == null || name2 == null) {
	    return false;
	}

	return name1.equals(name2);
    }

    /**
     * Exact, case-sensitive comparison of two names; two null names are equal.
     */
    public static boolean sameName(String name1, String name2) {
	return name1 == null ? name2 == null : name1.equals(name2);
    }

    public static boolean sameType(Attribute s1, Attribute s2) {
	if (s1 == s2) {
	    return true;
	}

	if (s1 == null || s2 == null) {
	    return false;
	}

	AbstractValue a1 = s1.getValue();
	AbstractValue a2 = s2.getValue();

	// Identical values.
	if (a1 == a2) {
	    return true;
	}

	// If they are statically unmatched, return false.
	if (!a1.isComparable(a2)) {
	    return false;
	}

	// Perform a deeper analysis.
	float vt = a1.similarity(a2, MatchMode.EXACT);
	// Only an exact similarity of 1.0 or more counts as the same type.
	return vt >= 1.0f;
    }

    /**
     * Unlike sameType, two null ports return false here instead of true.
     */
    public static boolean sameTypeNonNull(Attribute s1, Attribute s2) {
	if (s1 == null || s2 == null) {
	    return false;
	}

	return sameType(s1, s2);
    }

    /**
     * Unlike sameType, a single null port throws rather than returning 0.
     */
    public static float closeness(Attribute s1, Attribute s2) {
	if (s1 == s2) {
	    return 1;
	}

	AbstractValue a1 = s1.getValue();
	AbstractValue a2 = s2.getValue();

	// Identical values.
	if (a1 == a2) {
	    return 1;
	}

	// If they are statically unmatched, return 0.
	if (!a1.isComparable(a2)) {
	    return 0;
	}

	// Perform a deeper analysis.
	return a1.similarity(a2, MatchMode.CLOSE);
    }

    /**
     * Similarity of the attribute values of two elements, attribute by attribute in name order.
     */
    public static float compareValues(AttributeList left, AttributeList right) {
	return typeArraySimilarity(
		(Attribute[]) left.sortedList().toArray(new Attribute[0]),
		(Attribute[]) right.sortedList().toArray(new Attribute[0]));
    }

    public float nodeSimilarity(Element2 a, Element2 b) {
	return nodeSimilarityExcluding(a, b, Collections.emptySet());
    }

    /**
     * Ports whose names are in exports are dropped from both sides before scoring.
     */
    public static float nodeSimilarityExcluding(Element2 a,
	    Element2 b, Set exports) {
	List inA = a.getAttributes().sortedList();
	List inB = b.getAttributes().sortedList();

	Attribute[] in1 = filterExcluded(inA, exports);
	Attribute[] in2 = filterExcluded(inB, exports);
	return typeArraySimilarity(in1, in2);
    }

    /**
     * Calculate the similartity of two type arrays This is simlar to the edit 
     * distance algorithm except that, the weighting function is based on the 
     * similarity of the port types.
     * 
     */
    public static float typeArraySimilarity(Attribute[] in1, Attribute[] in2) {
	int match = 0;
	int count = 0;
	int L1 = in1.length;
	int L2 = in2.length;

	if (L1 == 0 && L2 == 0) {
	    // The match and count is intentionally not not taken into 
	    // account. A 0/0 calculation is not meaningful, but we still need
	    // to return a value.
	    return 0.6f;
	}
	if (L1 == 0 || L2 == 0) {
	    return 0.0f;
	}

	int i = 0;
	int j = 0;
	while (i < L1 && j < L2) {

	    Attribute s1 = in1[i];
	    Attribute s2 = in2[j];
	    int a = s1.getName().compareTo(s2.getName());

	    // C-style switch statement.
	    if (a == 0) {

		// Determine if there is a duplicate name for the port.
		if ((i != L1 - 1 && in1[i + 1].getName().equals(s1.getName()))
			|| (j != L2 - 1 && in2[j + 1].getName().equals(s2.getName()))) {

		    // S1 and S2 have a duplicate ports (with same port name)
		    // in either S1 or S2.
		    // Collect all matching ports.
		    String name = s1.getName();
		    List ports1 = new ArrayList();
		    List ports2 = new ArrayList();
		    while (i < L1 && in1[i].getName().equals(name)) {
			ports1.add(in1[i++]);
		    }
		    while (j < L2 && in2[j].getName().equals(name)) {
			ports2.add(in2[j++]);
		    }
		    count = count + Math.max(ports1.size(), ports2.size());
		    match = match + countMatchingTypes(ports1, ports2);

		} else {

		    // Normal match against one port.
		    if (sameType(s1, s2)) {
			match++;
		    }
		    count++;
		    i++;
		    j++;
		}

	    } else if (a < 0) {
		i++;
		count++;
	    } else if (a > 0) {
		j++;
		count++;
	    }
	}

	// The ports left over in either array count as unmatched.
	count = count + (L1 - i) + (L2 - j);
	return (float) match / (float) count;
    }

    /**
     * Inputs are Port instances
     * 
     * Counts the ports of the first list that match a port of the second list
     * exactly. Each port of the second list is matched at most once.
     */

    public static int countMatchingTypes(List ports1, List ports2) {
	int match = 0;
	int L1 = ports1.size();
	int L2 = ports2.size();

	boolean matched[] = new boolean[L2];

	for (int i = 0; i < L1; i++) {
	    AbstractValue t1 = ((Attribute) ports1.get(i)).getValue();
	    // Greedy first fit in list order, so the result can depend on how the ports are ordered.
	    for (int j = 0; j < L2; j++) {
		if (matched[j]) {
		    continue;
		}

		AbstractValue t2 = ((Attribute) ports2.get(j)).getValue();
		if (!t1.isComparable(t2)) {
		    continue;
		}
		if (t1.similarity(t2, MatchMode.EXACT) >= 1.0) {
		    matched[j] = true;
		    match++;
		    break;
		}
	    }
	}
	return match;
    }

    private static Attribute[] filterExcluded(List v, Set f) {
	List newValues = new ArrayList(v.size());
	// Now remove all the excluded items from the set.
	for (Iterator i = v.iterator(); i.hasNext();) {
	    Attribute s = (Attribute) i.next();
	    if (!f.contains(s.getName())) {
		newValues.add(s);
	    }
	}
	Attribute[] newA = new Attribute[newValues.size()];
	newValues.toArray(newA);
	return newA;
    }


    /**
     * Returns null when the pair has not been cached.
     */
    protected Float cachedSimilarity(Element2 m1, Element2 m2) {
	return (Float) cache.get(m1, m2);
    }

    protected void cacheSimilarity(Element2 m1, Element2 m2, float similarity) {
	cache.put(m1, m2, Float.valueOf(similarity));
    }

    public float thresholdedSimilarity(Attribute s1, Attribute s2) {
	float c =  closeness(s1, s2);
	// Closeness below 0.6 is treated as no similarity.
	if (c<0.6f) {
	    return 0.0f;
	}
	return c;
    }
}
