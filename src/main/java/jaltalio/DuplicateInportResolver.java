/*
 * Walks a model tree and, for each PortOwnerBlockNode, finds the BlockContainerNode in the same
 * SystemNode that has the same block name, then hands the node to it through addBlock. A node
 * whose parent is not a SystemNode, or that has no namesake container, is logged as an error and
 * left where it is.
 */
package jaltalio;

import java.util.List;

import org.apache.log4j.Logger;

public class DuplicateInportResolver extends NodeVisitor
{
    private static final Logger logger;
    
    @Override
    protected void visitNode(final ConfigElement configElement) {
        // Every PortOwnerBlockNode is treated as a duplicate inport; all other node types are
        // ignored.
        if (configElement instanceof PortOwnerBlockNode) {
            final PortOwnerBlockNode portOwnerBlockNode = (PortOwnerBlockNode)configElement;
            final BlockContainerNode originalInport = this.findOriginalInport(portOwnerBlockNode);
            if (originalInport != null) {
                originalInport.addBlock(portOwnerBlockNode);
            }
            else {
                DuplicateInportResolver.logger.error("Could not find original Inport for duplicate Inport: " + ChartUtil.describe(portOwnerBlockNode));
            }
        }
    }
    
    /**
     * Returns the first match in getBlocks order, compared with case-sensitive equals; it returns
     * null when the parent is not a SystemNode or nothing matches. getBlockName must give a
     * non-null name for the node being resolved.
     */
    private BlockContainerNode findOriginalInport(final PortOwnerBlockNode portOwnerBlockNode) {
        if (!(portOwnerBlockNode.getParent() instanceof SystemNode)) {
            DuplicateInportResolver.logger.error("Unexpected Inport parent for inport: " + ChartUtil.describe(portOwnerBlockNode));
            return null;
        }
        final String blockName = ChartUtil.getBlockName(portOwnerBlockNode);
        for (final BlockNode2 blockNode2 : (List<BlockNode2>)((SystemNode)portOwnerBlockNode.getParent()).getBlocks()) {
            if (blockNode2 instanceof BlockContainerNode && blockName.equals(ChartUtil.getBlockName(blockNode2))) {
                return (BlockContainerNode)blockNode2;
            }
        }
        return null;
    }
    
    static {
        logger = Logger.getLogger(DuplicateInportResolver.class);
    }
}
