/*
 * A port-owner block whose identifying attribute is SID rather than Name.
 */
package jaltalio;

public class SidPortOwnerBlockNode extends PortOwnerBlockNode {
    public SidPortOwnerBlockNode(ParsedElement e) {
        super(e);
    }

    public Attribute getSidParam() {
        return configSet.find("SID");
    }
}
