package jaltalio;

/**
 * Scores two elements by comparing the values contained in them and their node similarity.
 * Contributes 90% of the score to the contained values and 10% to the node similarity.
 */
class ValueSimilarity2
        extends ChartNodeComparator
        implements Scorer {
    /**
     * Score is 0.9 times the value comparison plus 0.1 times the node similarity. For example,
     * values at 1.0 and node at 0.5 give 0.95.
     */
    @Override
    public float score(Element2 left, Element2 right) {
        // The casts throw if either element is not a TargetObject.
        StateflowTarget leftStateful = (StateflowTarget) left;
        StateflowTarget rightStateful = (StateflowTarget) right;
        return 0.9F * compareValues(leftStateful.getConfigSet(), rightStateful.getConfigSet()) + 0.1F *
                nodeSimilarity(leftStateful, rightStateful);
    }
}
