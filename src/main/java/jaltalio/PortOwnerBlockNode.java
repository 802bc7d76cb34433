/*
 * A block that remembers the container block it belongs to. BlockContainerNode.addBlock sets that
 * link; until then it is null.
 */
package jaltalio;

public class PortOwnerBlockNode extends BlockNode2 {
    private BlockContainerNode portOwner;

    public PortOwnerBlockNode(ParsedElement e) {
        super(e);
    }

    public BlockContainerNode getPortOwner() {
        return portOwner;
    }

    public void setPortOwner(BlockContainerNode n) {
        this.portOwner = n;
    }
}
