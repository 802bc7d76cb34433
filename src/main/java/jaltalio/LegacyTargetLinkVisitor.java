/*
 * Runs the TargetLink cleanup for older revisions, one node at a time, under NodeVisitor.visit.
 * Named objects have their description markers stripped. "Reference" blocks with a source type
 * starting with "TL_" get their "data" moved into a TargetLink attribute; bus ports first join
 * their split pieces into a single "data" value. "S-Function" blocks with a TL_ type attribute
 * have their mask data converted. The version field records whether any such block was seen.
 */
package jaltalio;

public class LegacyTargetLinkVisitor extends TargetLinkVisitor
{
    /**
     * Stays 0 until a TargetLink block is found, then becomes 2; it is never reset, so one
     * instance reports on every node it has visited.
     */
    private int version;
    
    public LegacyTargetLinkVisitor() {
        this.version = 0;
    }
    
    @Override
    public void visitNode(final ConfigElement configElement) {
        // The NamedObject test comes first, so a node that also matches the block cases only gets
        // marker stripping.
        if (configElement instanceof NamedObject) {
            stripTargetLinkMarkers((NamedObject)configElement);
        }
        else if (configElement instanceof BlockNode2) {
            final BlockNode2 blockNode2 = (BlockNode2)configElement;
            final String blockType = blockNode2.getBlockType();
            if (blockType != null) {
                if (blockType.equals("Reference")) {
                    // getSourceTypeParam must be non-null for Reference blocks here; the display
                    // string itself may be null and is checked.
                    final String displayString = blockNode2.getSourceTypeParam().getValue().toDisplayString();
                    if (displayString != null && displayString.startsWith("TL_")) {
                        this.version = 2;
                        if (displayString.equals("TL_BusInport") || displayString.equals("TL_BusOutport")) {
                            // bus ports split their data over data1..data10
                            final StringBuilder sb = new StringBuilder();
                            // Pieces are removed in order data1, data2 and so on, stopping at the
                            // first missing index, so pieces after a gap stay in place. For
                            // example, data1 "{'a'," and data2 "'b'}" are joined and parsed as one
                            // expression.
                            for (int i = 1; i <= 10; ++i) {
                                final Attribute attribute = blockNode2.getConfigSet().remove("data" + i);
                                if (attribute == null) {
                                    break;
                                }
                                sb.append(attribute.getValue().toDisplayString());
                            }
                            // Storing the joined text as a single "data" attribute lets the
                            // moveTargetLinkProperty call below treat bus ports like any other
                            // port.
                            blockNode2.getConfigSet().add(new AttributeImpl("data", ValueExpressionParser.parse(sb.toString()).toValue(), Sentinels.UNSET_INDEX));
                        }
                        moveTargetLinkProperty(blockNode2, "data");
                    }
                }
                else if (blockType.equals("S-Function")) {
                    final Attribute typeAttribute = ChartUtil.findTypeAttribute(blockNode2);
                    if (typeAttribute != null && typeAttribute.getValue().toDisplayString().startsWith("TL_")) {
                        this.version = 2;
                        convertMaskData(blockNode2);
                    }
                }
            }
        }
    }
    
    @Override
    public int getVersion() {
        return this.version;
    }
}
