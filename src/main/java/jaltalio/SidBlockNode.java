/*
 * A block identified by its SID that also copies its Name attribute into any System child before
 * registering that child.
 */
package jaltalio;

public class SidBlockNode extends BlockNode2 {
    public SidBlockNode(ParsedElement e) {
        super(e);
    }

    public Attribute getSidParam() {
        return configSet.find("SID");
    }

    public void addChild(ConfigElement child) {
        if (child instanceof SystemNode) {
            ((SystemNode)child).getConfigSet().add(getNameParam());
        }
        super.addChild(child);
    }
}
