/*
 * Runs the TargetLink cleanup for newer revisions, one node at a time. Named objects have their
 * description markers stripped. Non-Reference blocks with a TL_ type attribute have their mask
 * data converted. For Reference blocks, a TL_MainDialog source drops its "data", and any other TL_
 * source moves "data" into the TargetLink attribute.
 */
package jaltalio;

public class ModernTargetLinkVisitor extends TargetLinkVisitor
{
    @Override
    protected void visitNode(final ConfigElement configElement) {
        if (configElement instanceof NamedObject) {
            stripTargetLinkMarkers((NamedObject)configElement);
        }
        else if (configElement instanceof BlockNode2) {
            final BlockNode2 blockNode2 = (BlockNode2)configElement;
            final String blockType = blockNode2.getBlockType();
            if ("SubSystem".equals(blockType)) {
                final Attribute typeAttribute = ChartUtil.findTypeAttribute(blockNode2);
                if (typeAttribute != null && typeAttribute.getValue().toDisplayString().startsWith("TL_")) {
                    convertMaskData(blockNode2);
                }
            }
            else if ("Reference".equals(blockType)) {
                final String displayString = blockNode2.getSourceTypeParam().getValue().toDisplayString();
                if (displayString != null) {
                    if (displayString.equals("TL_MainDialog")) {
                        // Checked before the general "TL_" prefix, so the main dialog's data is
                        // deleted outright rather than moved.
                        blockNode2.getConfigSet().remove("data");
                    }
                    else if (displayString.startsWith("TL_")) {
                        moveTargetLinkProperty(blockNode2, "data");
                    }
                }
            }
            else {
                final Attribute typeAttribute2 = ChartUtil.findTypeAttribute(blockNode2);
                if (typeAttribute2 != null && typeAttribute2.getValue().toDisplayString().startsWith("TL_")) {
                    convertMaskData(blockNode2);
                }
            }
        }
    }
    
    @Override
    public int getVersion() {
        return 3;
    }
}
