/*
 * Static helpers for similarity scoring: collecting related elements, building name sets and
 * measuring their overlap, and blending two scores into one. nameSimilarity pairs names greedily:
 * each left name takes its best right partner, which is then removed.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public final class SimilarityUtils {
	final static private Logger logger = Logger.getLogger(SimilarityUtils.class);

	public static Set findRelated(Element2 item, LinkEnd options) {
		// find all directly linked elements and ...
		Set neighbours = ElementCollector.collect(item, options);
		// ... add their neighbours
		Set hulls = ElementCollector.collect(neighbours, options);
		return hulls;
	}
	
	/**
	 * Edits the set returned by findRelated in place, removing Stateflow subsystem blocks, but
	 * only when item is a block with a Stateflow parent.
	 */
	public static Set findRelatedFiltered(Element2 item, LinkEnd options) {
		Set related = findRelated(item, options);
		//remove stateflow blocks
		if(item instanceof BlockNode2 && ModelSimulinkUtil.hasStateflowParent(item)) {
			for (Iterator i = related.iterator(); i.hasNext();) {
				Element2 relatedItem = (Element2) i.next();
				if(relatedItem instanceof BlockNode2 && ModelSimulinkUtil.isStateflowSubsystemOrReference((BlockNode2)relatedItem)) {
					i.remove();
				}
			}
		}
		
		return related;
	}

	/**
	 * Returns the block children of a BlockContainerNode, or an empty set for any other element.
	 */
	public static Set getReferencedNames(Element2 e) {
		Set result = new HashSet();
		if (e instanceof BlockContainerNode) {
			BlockContainerNode b1 = (BlockContainerNode) e;
			result.addAll(b1.getBlockChildren());
		}
		return result;
	}

	/**
	 * Elements whose getName throws UnsupportedOperationException or returns null are left out.
	 * Equal names collapse into one entry.
	 */
	public static Set getNames(Collection col) {
		Set names = new HashSet();
		for (Iterator i = col.iterator(); i.hasNext();) {
			Element2 el = (Element2) i.next();
	        String eName;
	        try {
	            eName = el.getName();
	        } catch (UnsupportedOperationException e) {
	            continue;
	        }
			if(eName == null) {
				continue;
			}
			names.add(eName);
		}

		return names;
	}

	/**
	 * An exact right name is taken at once. Failing that, a case-insensitive match is taken, and
	 * failing that, the best lower-cased edit similarity above 0.85. Example: left {In, Out} and
	 * right {In} give one match with count 3, so 1/(3-1) = 0.5. Both sides empty gives 1; one side
	 * empty gives 0.
	 */
	public static float nameSimilarity(Collection leftNames0, Collection rightNames0) {
		Set leftNames = getNames(leftNames0);
		Set rightNames = getNames(rightNames0);
		if (leftNames.isEmpty() && rightNames.isEmpty()) {
			return 1;
		}

		int matches = 0;
        final int count = leftNames.size() + rightNames.size();
        List rightList = new ArrayList(rightNames);
		for (Iterator iter = leftNames.iterator(); iter.hasNext();) {
			String ln = (String) iter.next();
			float maxSimilarity = 0.85f;
			int maxPos = -1;
			for (int i = 0; i < rightList.size(); i++) {
				String rn = (String) rightList.get(i);
				if (ln.equals(rn)) {
					maxPos = i;
					break;
				} else if (ln.equalsIgnoreCase(rn)) {
					//only lower capilatization
					maxSimilarity = 0.99f;
					maxPos = i;
				} else if (maxSimilarity < 0.99f) {
					//edittranslations are only good if we have the same case
					float similarity = stringSimilarity(ln.toLowerCase(), rn.toLowerCase());
					if (similarity > maxSimilarity) {
						maxSimilarity = similarity;
						maxPos = i;
					}
				}
			}
			if (maxPos != -1) {
				//remove beste matching string from right
				matches++;
				iter.remove();
				rightList.remove(maxPos);
			}
		}
		//matches divided by the number of distinct names on both sides
		return ((float)matches)/(count - matches);
	}

	public static float stringSimilarity(String a, String b) {
		return EditDistance.similarity(a, b);
	}

	/**
	 * Example for the last branch: attr 0.5 and value 0.5 give 0.8 × (0.5 + 0.5 × 0.5^3.5) ≈
	 * 0.435. For inputs in 0..1, that branch stays below 0.8.
	 */
	public static float combineSimilarity(float attr, float value) {
		if (attr == 1) {
			return 0.95f * attr + 0.05f * value;
		} else if (value == 1) {
			return 0.90f * value + 0.10f * attr;
		} else if (attr >= 0.9f) {
			return 0.90f * attr + 0.10f * value;
		} else if (value >= 0.9f) {
			return 0.9f * value + 0.1f * attr;
		} else {
			//if attr is low value has not much influence
			
		return 0.8f * (attr + ((1 - attr) * (float) Math.pow(value, 3 + (1 - attr))));
		}
	}

	/**
	 * Example for the last branch: x1 0.5 and x2 0.5 give 0.85 × (0.5 + 0.5 × 0.5) = 0.6375.
	 */
	public static float combineWeighted(float x1, float x2) {
		if (x1 == 1) {
			return 0.95f * x1 + 0.05f * x2;
		} else if (x2 == 1) {
			return 0.90f * x2 + 0.10f * x1;
		} else {
			//if x1 is low x2 has not much influence
		  return 0.85f * (x1 + ((1 - x1) * x2));  
		}
	}

	/**
	 * Works on a copy of a, so neither input set changes.
	 */
	public static Set intersect(Set a, Set b) {
		Set result = new HashSet(a);
		result.retainAll(b);
		return result;
	}
}
