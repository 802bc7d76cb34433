/*
 * For each LinkDataNode, moves its "BlockName" attributes into its DialogParametersNode children
 * and then removes them from the node. The two groups are paired by Orderable order, and they must
 * have the same count or a RuntimeException is thrown.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class LinkDataSectionFixer extends NodeVisitor
{
    @Override
    protected void visitNode(final ConfigElement configElement) {
        if (configElement instanceof LinkDataNode) {
            final ArrayList<Attribute> list = new ArrayList<Attribute>();
            for (final Attribute attribute : (Iterable<Attribute>)configElement.getConfigSet()) {
                if ("BlockName".equals(attribute.getName())) {
                    list.add(attribute);
                }
            }
            // Both lists are sorted with the same comparator, so the i-th BlockName goes to the
            // i-th DialogParameters child; for example, the second BlockName goes to the second
            // child.
            Collections.sort(list, Orderable.COMPARATOR);
            final ArrayList<ConfigElement> list2 = new ArrayList<ConfigElement>();
            for (final ConfigElement configElement2 : (Collection<ConfigElement>)configElement.getChildren()) {
                if (configElement2 instanceof DialogParametersNode) {
                    list2.add(configElement2);
                }
            }
            Collections.sort(list2, Orderable.COMPARATOR);
            // The check runs before anything is moved, so a node with uneven counts is left
            // unchanged when the exception is thrown.
            if (list.size() != list2.size()) {
                throw new RuntimeException("LinkData section contains an uneven balance of BlockNames and DialogParameters (" + list.size() + " to " + list2.size() + ")");
            }
            for (int i = 0; i < list.size(); ++i) {
                final Attribute attribute2 = list.get(i);
                ((DialogParametersNode)list2.get(i)).getConfigSet().add(attribute2);
            }
            // Removal by name runs only after every pair has been assigned, because the loop above
            // iterates over this same config set.
            configElement.getConfigSet().removeAll("BlockName");
        }
    }
}
