/*
 * A void "meta" element with no attributes of its own.
 */
package jaltalio;

public class Meta extends VoidElement {

    protected String tagName() {
        return "meta";
    }
}
