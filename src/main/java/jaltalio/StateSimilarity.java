/*
 * Scores two Junction elements by blending the similarity of their first two position coordinates
 * with the general score from computeSimilarity; when the first junction's type is
 * HISTORY_JUNCTION, position alone decides, scaled by 0.85.
 */
package jaltalio;

/**
 * Computes the similarity of two Stateflow junctions.
 */
class StateSimilarity extends ChartNodeComparator implements Scorer
{
	final TreeDiffMatcher host;
	
	StateSimilarity(TreeDiffMatcher treeDiffMatcher)
	{
		this.host = treeDiffMatcher;
	}
	
	@Override
	public float score(Element2 _a, Element2 _b)
	{
		Junction a = (Junction) _a;
		Junction b = (Junction) _b;
		if (!sameClass(a, b))
			return 0;
		
		float mst = vectorSimilarity(a, b);
		
		if (namesEqual(a.getTypeProperty().getValue(), "HISTORY_JUNCTION"))
			return 0.85f * mst;
		
		float sim = computeSimilarity(a, b, this.host.options);
		sim = blend(sim, mst);
		return sim;
	}
	
	/**
	 * A score of exactly 1 dominates; otherwise, e.g. sim 0.5 and mst 0.8, the exponent is 3.5,
	 * 0.8^3.5 ≈ 0.458, 0.5 + 0.5*0.458 ≈ 0.729, times 0.8 ≈ 0.583.
	 */
	private float blend(float sim, float mst)
	{
		if (sim == 1)
			return 0.95f * sim + 0.05f * mst;
		if (mst == 1)
			return 0.9f * mst + 0.1f * sim;
		
		return 0.8f
		    * (sim + (1 - sim) * (float) Math.pow(mst, 3 + (1 - sim)));
	}
	
	public float vectorSimilarity(Junction a, Junction b)
	{
		IntersectionPoint av = (IntersectionPoint) a.getPositionAttribute().getValue();
		IntersectionPoint bv = (IntersectionPoint) b.getPositionAttribute().getValue();
		// Unequal lengths or fewer than two coordinates give 0; only the first two entries are
		// averaged.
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
