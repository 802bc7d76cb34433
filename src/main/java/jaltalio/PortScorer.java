/*
 * Scores parameter nodes by kind first, falling back to GenericNodeScorer when either element is
 * not a ParameterNode.
 */
package jaltalio;

class PortScorer extends BlockComparatorBase implements Scorer {

    @Override
    public float score(Element2 first, Element2 second) {
        if (!(first instanceof ParameterNode) || !(second instanceof ParameterNode)) {
            return (new GenericNodeScorer()).score(first, second);
        } else {
            ParameterNode left = (ParameterNode) first;
            ParameterNode right = (ParameterNode) second;
            // Different kinds score 0. The same kind scores 0.75 plus a quarter of nodeSimilarity,
            // for example 0.75 + 0.25 × 0.6 = 0.9.
            if (!left.getKind().equals(right.getKind())) {
                return 0.0F;
            } else {
                float sim = this.nodeSimilarity(left, right);
                return 0.75F + 0.25F * sim;
            }
        }
    }
}
