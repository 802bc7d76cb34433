/*
 * A "style" element whose children are CSS rules, one TextNode per rule, rendered in the order
 * they were added.
 */
package jaltalio;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class Style extends AbstractXmlElement {
    private final NodeList children = new NodeList();

    public Style() {
    }

    public void addRule(String selector, Properties rule) {
        // Builds "selector{key:value;...}"; e.g. selector "p" with color=red gives
        // "p{color:red;}". Property order follows the iteration order of Properties, which is
        // unspecified.
        final StringBuilder sb = new StringBuilder();
        sb.append(selector);
        sb.append('{');
        for (final Iterator i = rule.entrySet().iterator(); i.hasNext();) {
            final Map.Entry entry = (Map.Entry)i.next();
            sb.append(entry.getKey());
            sb.append(':');
            sb.append(entry.getValue());
            sb.append(';');
        }
        sb.append('}');
        children.add(new TextNode(sb));
    }

    protected HtmlNode getChild() {
        return children;
    }

    protected String tagName() {
        return "style";
    }

}
