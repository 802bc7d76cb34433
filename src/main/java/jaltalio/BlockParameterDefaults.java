/*
 * Collects parameter defaults per block type. Each block child is wrapped in a
 * BlockParameterDefaultsElement, indexed by its block type name and kept in insertion order.
 * applyParameterDefaults gives a block the element for its type as lookup, or falls back to this
 * section's own lookup. setLookup passes its lookup on to every wrapped element.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class BlockParameterDefaults extends ConfigEntry {
    private static final Logger logger = Logger.getLogger(BlockParameterDefaults.class);

    private final Map parametersByName;
    private final ArrayList parameters;

    public BlockParameterDefaults(ParsedElement parsedElement) {
        super(parsedElement);
        parametersByName = new HashMap();
        parameters = new ArrayList();
        parsedElement.warnUnexpectedAttributes();
        // Both collections are created before the loop because addChild fills them.
        parameters.ensureCapacity(parsedElement.children.size());
        for (ConfigElement element : (List<ConfigElement>) parsedElement.children) {
            addChild(element);
        }
    }

    @Override
    public void addChild(ConfigElement element) {
        if (element instanceof BlockNode2 block) {
               BlockParameterDefaultsElement bd = new BlockParameterDefaultsElement(block, this);
               String blockType = bd.getBlockTypeName();
               // A later block with the same type name replaces the earlier one in the map, while
               // both stay in the list.
               parametersByName.put(blockType, bd);
               parameters.add(bd);
           } else {
               logUnexpectedChild(logger, this, element, null);
               // Unexpected children get this node as parent but are not stored, so they are not
               // returned by getChildren.
               element.setParent(this);
           }
    }

    @Override
    public boolean hasChildren() {
        // Each stored child goes into both the map and the list, so checking the map reflects
        // whether any block child was added.
        return !parametersByName.isEmpty() || isFixed();
    }

    @Override
    public Collection getChildren() {
        if (!isFixed()) {
            return parameters;
        }
        List list = new ArrayList(parameters.size() + 2);
        list.addAll(parameters);
        list.addAll(getOwnChildren());
        return list;
    }

    @Override
    public Collection getAllChildren() {
        return getChildren();
    }

    public void applyParameterDefaults(BlockNode2 block) {
        String blockTypeName = block.getBlockType();
        ChildLookup lookup = (ChildLookup) parametersByName.get(blockTypeName);
        if (lookup == null) {
            // A block type with no element falls back to the lookup this section holds itself.
            lookup = this.lookup;
        }

        block.setLookup(lookup);
    }

    @Override
    public void setLookup(ChildLookup lookup) {
        super.setLookup(lookup);

        // The cast holds because addChild adds only BlockParameterDefaultsElement objects to the
        // list.
        for (BlockParameterDefaultsElement element : (ArrayList<BlockParameterDefaultsElement>) parameters) {
            element.setLookup(lookup);
        }
    }

    @Override
    public String getLabel() {
        return "BlockParameterDefaults";
    }

    public Map getParametersByName() {
        // Returns the map field itself, not a copy.
        return parametersByName;
    }

    @Override
    public String getKindName() {
        return "BlockParameterDefaults";
    }

    @Override
    public String getSectionName() {
        return "BlockParameterDefaults";
    }
}
