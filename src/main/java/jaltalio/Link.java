/*
 * A void "link" element that carries rel, type and href attributes.
 */
package jaltalio;

public class Link extends VoidElement {
    
    public Link(String rel, String type, String href) {
        setAttribute("rel", rel);
        setAttribute("type", type);
        setAttribute("href", href);
    }

    protected String tagName() {
        return "link";
    }
}
