/*
 * Pre-order depth-first walk: visitNode handles a node before recursion reaches its children in
 * getChildren order, and subclasses supply visitNode.
 */
package jaltalio;

import java.util.Collection;

public abstract class NodeVisitor
{
    public final void visit(final ConfigElement configElement) {
        this.visitNode(configElement);
        for (final ConfigElement configElement2 : (Collection<ConfigElement>)configElement.getChildren()) {
            this.visit(configElement2);
        }
    }
    
    protected abstract void visitNode(final ConfigElement p0);
}
