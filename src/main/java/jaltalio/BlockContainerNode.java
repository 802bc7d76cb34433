/*
 * A block that keeps the port-owner blocks assigned to it; addBlock appends a block and points
 * that block back at this container, so both sides stay linked.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.List;

/* A BlockContainerNode keeps the port-owner blocks assigned to it.
 */
public class BlockContainerNode extends BlockNode2 {
    private final List blockChildren = new ArrayList();

    public BlockContainerNode(ParsedElement e) {
        super(e);
    }

    public void addBlock(PortOwnerBlockNode b) {
        blockChildren.add(b);
        b.setPortOwner(this);
    }

    public List getBlockChildren() {
        return blockChildren;
    }
}
