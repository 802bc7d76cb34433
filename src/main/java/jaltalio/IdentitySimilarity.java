/*
 * Scores two elements 1 when their getName2 values are equal and 0 otherwise, with both cast to
 * StateflowElement.
 */
package jaltalio;

public class IdentitySimilarity extends ChartNodeComparator implements Scorer {
    @Override
    public float score(Element2 left, Element2 right) {
        StateflowElement sso1 = (StateflowElement) left;
        StateflowElement sso2 =
                (StateflowElement) right;
        return sso1.getName2().equals(sso2.getName2()) ? 1f : 0f;
    }
}
