/*
 * Contract for an element under construction: it takes child contexts and attributes, and reports
 * its element, line, path and a reset.
 */
package jaltalio;

public interface ElementContext {
    void addChild(ElementContext context);

    void addAttribute(Attribute attribute);

    void reset();

    ConfigElement getElement();

    int getLine();

    public String[] getPath();
}
