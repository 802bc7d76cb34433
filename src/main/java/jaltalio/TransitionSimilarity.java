/*
 * Scores two State elements from three parts: the thresholded similarity of their ports (label
 * ports when both are library blocks), the similarity of their first two position coordinates, and
 * structural node similarity, which always weighs 10% of the result.
 */
package jaltalio;

class TransitionSimilarity extends ChartNodeComparator implements Scorer
{
	final TreeDiffMatcher host;
	
	TransitionSimilarity(TreeDiffMatcher treeDiffMatcher)
	{
		this.host = treeDiffMatcher;
	}
	
	@Override
	public float score(Element2 _a, Element2 _b)
	{
		State a = (State) _a;
		State b = (State) _b;
		if (!sameClass(a, b))
			return 0;
		
		float mst = compareContents(a, b);
		float vst = vectorSimilarity(a, b);
		float structural = nodeSimilarity(a, b);
		
		float sim;
		// Plain states mix in 15% of computeSimilarity; StateflowFunction, StateflowData and
		// StateflowNote rely only on the combined port and position score.
		if (isPlainElement(a)) {
			float ast = computeSimilarity(a, b, this.host.options);
			sim = 0.15f * ast + 0.85f * SimilarityMath.combine(mst, vst);
		} else
			sim = SimilarityMath.combine(mst, vst);
		
		// Example: sim 0.8 and structural 0.5 give 0.72 + 0.05 = 0.77.
		sim = 0.9f * sim + 0.1f * structural;
		return sim;
	}
	
	private boolean isPlainElement(State a)
	{
		return !(a instanceof StateflowFunction)
		    && !(a instanceof StateflowData)
		    && !(a instanceof StateflowNote);
	}
	
	private float compareContents(State _a, State _b)
	{
		// Library blocks are compared by their label ports
		Attribute p1;
		Attribute p2;
		// Both must be LibraryBlock; if only one is, the ordinary ports of both are compared.
		if ((_a instanceof LibraryBlock)
		    && (_b instanceof LibraryBlock)) {
			p1 = ((LibraryBlock) _a).getLabelPort();
			p2 = ((LibraryBlock) _b).getLabelPort();
		} else {
			p1 = _a.getPort();
			p2 = _b.getPort();
		}
		float mst =
		    thresholdedSimilarity(p1, p2);
		return mst;
	}
	
	public float vectorSimilarity(State a, State b)
	{
		IntersectionPoint av = (IntersectionPoint) a.getPositionAttribute().getValue();
		IntersectionPoint bv = (IntersectionPoint) b.getPositionAttribute().getValue();
		// Unequal lengths or fewer than two coordinates give 0; otherwise the first two
		// per-coordinate similarities are averaged.
		if ((av.values.length != bv.values.length) || av.values.length < 2)
			return 0;
		
		float mst = 0;
		for (int i = 0; i < 2; ++i) {
			mst +=
			    DataPort
			        .valueSimilarity(av.values[i].doubleValue(), bv.values[i].doubleValue());
		}
		mst /= 2.0f;
		return mst;
	}
}
