/*
 * A container block identified by its SID attribute instead of its Name.
 */
package jaltalio;

public class SidBlockContainerNode extends BlockContainerNode {
    public SidBlockContainerNode(ParsedElement e) {
        super(e);
    }

    public Attribute getSidParam() {
        return configSet.find("SID");
    }
}
