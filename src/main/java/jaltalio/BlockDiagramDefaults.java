/*
 * Splits the children of the BlockDiagramDefaults section. Each defaults section that
 * DefaultsCollector recognises is gathered into the defaults field, and every other child is kept
 * as an own child. After construction, addChild and setLookup both throw.
 */
package jaltalio;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class BlockDiagramDefaults extends ChildHolder {
    public final Defaults defaults;

    public BlockDiagramDefaults(ParsedElement parsedElement) {
        super(parsedElement);
        parsedElement.warnUnexpectedAttributes();
        DefaultsCollector collector = new DefaultsCollector();
        for (ConfigElement element : (List<ConfigElement>) parsedElement.children) {
            if (!collector.accept(element)) {
                addToChildren(element);
            }
        }
        // build returns null when none of the children was a defaults section, so this field may
        // be null.
        defaults = collector.build();
    }

    @Override
    public String getSectionName() {
        return "BlockDiagramDefaults";
    }

    @Override
    public boolean hasChildren() {
        // Reports children only when fixed, even if leftover children were stored.
        return isFixed();
    }

    @Override
    public Collection getChildren() {
        return getOwnChildren();
    }

    @Override
    public Collection getAllChildren() {
        // Unlike getChildren, this always returns an empty list.
        return Collections.emptyList();
    }

    @Override
    public String getLabel() {
        return "BlockDiagramDefaults";
    }

    @Override
    public String getKindName() {
        return "BlockDiagramDefaults";
    }

    @Override
    public void addChild(ConfigElement ce) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setLookup(ChildLookup lookup) { throw new UnsupportedOperationException(); }
}
