/*
 * Bottom context of the parse stack in ModelFileParser.getChart. It collects the top-level child
 * contexts and, on reset, registers each child's element with the parser's target chart.
 * Attributes at top level are logged and dropped.
 */
package jaltalio;

import java.util.ArrayList;

public class ModelRootNode implements ElementContext
{
    /**
     * Insertion order is kept, so nodes reach the chart in file order.
     */
    private ArrayList<ElementContext> children;
    final ModelFileParser owner;
    
    public ModelRootNode(final ModelFileParser owner) {
        this.owner = owner;
        this.children = new ArrayList<ElementContext>();
    }
    
    @Override
    public void addChild(final ElementContext elementContext) {
        this.children.add(elementContext);
    }
    
    @Override
    public void reset() {
        // Java chooses an overload by static type, so each cast sends the element to the
        // type-specific addNode; any other element uses the general overload.
        for (final ElementContext elementContext : this.children) {
            final ConfigElement element = elementContext.getElement();
            if (element instanceof ModelNode) {
                this.owner.target.addNode((ModelNode)element, elementContext.getLine());
            }
            else if (element instanceof StateflowChart2) {
                this.owner.target.addNode((StateflowChart2)element, elementContext.getLine());
            }
            else if (element instanceof MatData) {
                this.owner.target.addNode((MatData)element, elementContext.getLine());
            }
            else {
                this.owner.target.addNode(element, elementContext.getLine());
            }
        }
    }
    
    @Override
    public ConfigElement getElement() {
        // The root has no element of its own.
        throw new UnsupportedOperationException();
    }
    
    @Override
    public void addAttribute(final Attribute attribute) {
        ModelFileParser.logger.error("Unexpected attribute at top level");
    }
    
    @Override
    public int getLine() {
        // Reports the chart's current line rather than a stored one.
        return this.owner.target.currentLine();
    }
    
    @Override
    public String[] getPath() {
        return new String[0];
    }
}
