/*
 * Builds the child nodes of a two-sided node. Each base child becomes a pair with its right
 * partner from the owner's tcMatches, or with null if it has none. Each right child not yet used
 * becomes a pair with a null left. Subclasses decide which children are skipped and which node
 * type is created.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

abstract class AbstractTwoWayPairing implements PairSource {

	private ThreeWayNode pair;
	final ThreeWayDiff owner;

	public AbstractTwoWayPairing(ThreeWayDiff matcher, ThreeWayNode pair) {
		this.owner = matcher;
		this.pair = pair;
	}

	@Override
	public List createPairs(ProgressMonitor2 monitor) {

		List result = new ArrayList();

		Element2 base = pair.getBase();
		Element2 right = pair.getRight();

		// Holds the right children already placed by the first pass, so the second pass never
		// emits a right element twice.
		Set rightVisited = new HashSet();

		//pair from left		
		if(base != null) {
			for (Iterator i = base.getChildren().iterator(); i.hasNext();) {
				Element2 baseElement = (Element2) i.next();

				if(skipLeft(baseElement)) {
					continue;
				}

				ThreeWayNode pair = pairFromLeft(baseElement);
				if(right != null && pair.getRight() != null) {
					rightVisited.add(pair.getRight());
					// Progress advances one step for each emitted pair and one more for each right
					// partner consumed.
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

				if(skipRight(rightElement)) {
					continue;
				}

				ThreeWayNode pair = pairFromRight(rightElement);
				result.add(pair);
				monitor.advance(1);
			}
		}		

		return result;
	}

	private ThreeWayNode pairFromLeft(Element2 leftElement) {
		//lookup the matching right element
		Association leftMatchRight = owner.tcMatches.lookup(leftElement, Side.LEFT);
		if(leftMatchRight != null) {
			return createPair(leftElement, leftMatchRight.getSecond());			
		} else {
			return createPair(leftElement, null);
		}		
	}

	private ThreeWayNode pairFromRight(Element2 baseElement) {
		return createPair(null, baseElement);
	}

	protected abstract boolean skipLeft(Element2 leftElement);

	protected abstract boolean skipRight(Element2 baseElement);

	protected abstract ThreeWayNode createPair(Element2 left,
			Element2 right);
}
