/*
 * Scores two Port2 elements. The score is 0 unless both have the same runtime class and the same
 * direction kind. Otherwise 90% comes from comparing their config sets and 10% from node
 * similarity. The concrete subclasses only inherit this.
 */
package jaltalio;

abstract class TypedSimilarity extends ChartNodeComparator implements Scorer {
    @Override
    public float score(Element2 left, Element2 right) {
        Port2 leftPort = (Port2) left;
        Port2 rightPort = (Port2) right;

        // Both arguments are cast to Port2 before this check, so a non-port element throws
        // ClassCastException rather than scoring 0.
        if(left.getClass() != right.getClass()) {
            return 0f;
        }

        if(sameKind(leftPort, rightPort)) {
            return 0.9F * compareValues(leftPort.getConfigSet(), rightPort.getConfigSet()) + 0.1F * nodeSimilarity(leftPort, rightPort);
        }

        return 0f;
    }

    /**
     * Inputs pair only with inputs, and outputs only with outputs. Input is checked first, so a
     * port flagged as both input and output is treated as an input.
     */
    protected boolean sameKind(Port2 left, Port2 right) {
        if (left.isInput() || right.isInput()) {
            return left.isInput() && right.isInput();
        }
        if (left.isOutput() || right.isOutput()) {
            return left.isOutput() && right.isOutput();
        }
        // Neither port is an input or an output, so they count as the same kind.
        return true;
    }
}
