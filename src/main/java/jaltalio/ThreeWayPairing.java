package jaltalio;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Pairs the children of a three-way node in three passes: left, then unvisited base, then
 * unvisited right, so each child lands in at most one triple.
 */
abstract class ThreeWayPairing implements PairSource {
	
	private ThreeWayNode triple;
	
	final ThreeWayDiff owner;

	public ThreeWayPairing(ThreeWayDiff owner, ThreeWayNode triple) {
		this.owner = owner;
		this.triple = triple;
	}

	@Override
	public List createPairs(ProgressMonitor2 monitor) {
		List result = new ArrayList();
		Element2 left = triple.getLeft();
		Element2 base = triple.getBase();
		Element2 right = triple.getRight();

		// Base and right children already used by a left triple are recorded here so later passes
		// skip them.
		Set baseVisited = new HashSet();
		Set rightVisited = new HashSet();

		//pair from left		
		if(left != null) {
			for (Iterator i = left.getChildren().iterator(); i.hasNext();) {
				Element2 leftElement = (Element2) i.next();

				if(skipLeft(leftElement)) {
					continue;
				}

				ThreeWayNode pair = pairFromLeft(leftElement);
				// A null pair means the left child matched nothing on either side and is dropped
				// from the result.
				if(pair != null) {
					//left entry was not ignored, ignore the other entries belonging to the pair

					if(base != null && pair.getBase() != null) {
						baseVisited.add(pair.getBase());
						// Each partner consumed counts as one unit of progress, in addition to the
						// unit for the left child itself.
						monitor.advance(1);
					}
					if(right != null && pair.getRight() != null) {
						rightVisited.add(pair.getRight());
						monitor.advance(1);
					}
					
					result.add(pair);
				}

				monitor.advance(1);
			}
		}
		
		//pair from base
		if(base != null) {
			for (Iterator i = base.getChildren().iterator(); i.hasNext();) {
				Element2 baseElement = (Element2) i.next();
				if(baseVisited.contains(baseElement)) {
					continue;
				}

				//pair first two
				if(skipRight(baseElement)) {
					continue;
				}

				// Base children reach this pass only when unclaimed by a left triple, so the
				// resulting triple has no left.
				ThreeWayNode pair = pairFromRight(baseElement);
				
				if(right != null && pair.getRight() != null) {
					rightVisited.add(pair.getRight());
					monitor.advance(1);
				}

				result.add(pair);
				monitor.advance(1);				
			}
		}

		//associate from right
		if(right != null) {
			for (Iterator i = right.getChildren().iterator(); i.hasNext();) {
				Element2 rightElement = (Element2) i.next();
				if(rightVisited.contains(rightElement)) {
					continue;
				}

				if(skipBase(rightElement)) {
					continue;
				}

				// Right children left over after both passes become right-only triples.
				ThreeWayNode pair = pairFromBase(rightElement);
				result.add(pair);
				monitor.advance(1);
			}
		}		
		
		return result;
	}
	
	/**
	 * Combines the left-to-base and left-to-right matches; when only one exists, the base-to-right
	 * matches are used to find the missing partner, and that derived pairing is bound so later
	 * lookups see it.
	 */
	private ThreeWayNode pairFromLeft(Element2 leftElement) {
		//lookup left pairs in base and tree matches
		Association leftMatchBase = owner.btMatches.lookup(leftElement, Side.LEFT);
		Association leftMatchRight = owner.bcMatches.lookup(leftElement, Side.LEFT);

		// A left child with no match on either side yields no triple, so an unmatched left
		// addition is not reported here.
		if(leftMatchBase == null && leftMatchRight == null) {
			return null;
		} else if(leftMatchBase == null) {
			//lookup Right not in matches use left match if one left2right was not matched
			Association left2Left = owner.tcMatches.lookup(leftMatchRight.getSecond(), Side.RIGHT);
			if(left2Left != null) {
				//left2true match left2 but left did not match base
				Association left2right = new Association(leftElement, left2Left.getFirst());
				// Binding may fail quietly if the store is unlocked and either end is already
				// associated; the triple is still built.
				left2right.bind(owner.btMatches);
				return createTriple(left2right.getSecond(), leftElement, leftMatchRight.getSecond());
			} else {
				//left2true did not match anything
				return createTriple(null, leftElement, leftMatchRight.getSecond());
			}
		} else if(leftMatchRight == null) {
			//lookup Left in right not matched, use right match if one was not matched before
			Association right2Right = owner.tcMatches.lookup(leftMatchBase.getSecond(), Side.LEFT);
			if(right2Right != null) {
				//right2 did match a true right element, left did not match the base
				Association left2right = new Association(leftElement, right2Right.getSecond());
				left2right.bind(owner.bcMatches);
				return createTriple(leftMatchBase.getSecond(), leftElement, left2right.getSecond());
			} else {
				//right2 was not matched against the true left
				return createTriple(leftMatchBase.getSecond(), leftElement, null);
			}
		} else {
			return createTriple(leftMatchBase.getSecond(), leftElement, leftMatchRight.getSecond());
		}
	}
	
	
	private ThreeWayNode pairFromRight(Element2 baseElement) {
		Association baseMatchRight = owner.tcMatches.lookup(baseElement, Side.LEFT);
		if(baseMatchRight != null) {
			return createTriple(baseElement, null, baseMatchRight.getSecond());
		} else {
			return createTriple(baseElement, null, null);
		}
	}
	
	private ThreeWayNode pairFromBase(Element2 rightElement) {
		return createTriple(null, null, rightElement);
	}

	/**
	 * A true return drops the child from pairing and from the progress count.
	 */
	protected abstract boolean skipLeft(Element2 leftElement);

	protected abstract boolean skipRight(Element2 baseElement);

	protected abstract boolean skipBase(Element2 rightElement);

	protected abstract ThreeWayNode createTriple(Element2 left, Element2 base,
			Element2 right);
}
