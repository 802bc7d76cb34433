/*
 * Tests two elements for a match and supplies a float threshold.
 */
package jaltalio;

public interface NodeMatchRule {

    boolean matches(Element2 node1, Element2 node2);
    float threshold();
}
