/*
 * Routes a pair of elements to the scorer for their kind; score first looks up a cached value for
 * the pair and only computes and stores one when none is found.
 */
package jaltalio;

class StateflowSimilarity extends ChartNodeComparator implements Scorer
{
	final TreeDiffMatcher host;
	
	StateflowSimilarity(TreeDiffMatcher treeDiffMatcher)
	{
		this.host = treeDiffMatcher;
	}
	
	@Override
	public float score(Element2 _a, Element2 _b)
	{
		Float score = cachedSimilarity(_a, _b);
		if (score == null) {
			score = computeScore(_a, _b);
			cacheSimilarity(_a, _b, score.floatValue());
		}
		return score.floatValue();
	}
	
	public float computeScore(Element2 _a, Element2 _b)
	{
		float sim = 0;
		
		// Different classes score 0; Junction goes to StateSimilarity, State to
		// TransitionSimilarity, and anything else is logged and scored generically.
		if (!sameClass(_a, _b))
			sim = 0;
		else if (_a instanceof Junction) {
			sim =
			    new StateSimilarity(this.host).score(_a, _b);
		} else if (_a instanceof State) {
			sim =
			    new TransitionSimilarity(this.host).score(_a,
			        _b);
		} else {
			TreeDiffMatcher.logger
			    .error("Unknown element while diffing Stateflow: "
			        + _a.getClass());
			sim = new GenericNodeScorer().score(_a, _b);
		}
		
		return sim;
	}
}
