/*
 * An "img" void element with a src attribute, plus any extra attributes copied in.
 */
package jaltalio;

import java.util.Properties;

public class Image extends VoidElement {
    
    public Image(String src) {
        this(src, new Properties());
    }

    public Image(String src, Properties attributes) {
        setAttribute("src", src);
        // The extra attributes are copied after src is set, so a "src" entry in them overrides the
        // argument.
        this.attributes.putAll(attributes);
    }

    protected String tagName() {
        return "img";
    }
}
