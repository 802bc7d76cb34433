/*
 * The "head" element, which renders the one content node given at construction as its child.
 */
package jaltalio;

public class Head extends AbstractXmlElement {
    
    private final HtmlNode content;

    public Head(HtmlNode content) {
        this.content = content;
    }
    
    protected HtmlNode getChild() {
        return content;
    }

    protected String tagName() {
        return "head";
    }

}
