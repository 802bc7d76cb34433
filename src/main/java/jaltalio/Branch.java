/*
 * Represents one branch of a line. newBranch builds a TerminatorBranch when the parsed element has
 * a ConnectType attribute, and a plain Branch otherwise. The label is an arrow followed by the
 * destination block's label, or the bare arrow without one.
 */
package jaltalio;

import org.apache.log4j.Logger;

public class Branch extends AbstractLine implements ConfigSetRefInterface {
    private static final Logger logger = Logger.getLogger(Branch.class);

    public static Branch newBranch(ParsedElement pe) {
        Attribute attrName = pe.findAttribute("ConnectType");
        return attrName == null ? new Branch(pe) : new TerminatorBranch(pe);
    }

    public Branch(ParsedElement pe) {
        super(pe);
    }

    @Override
    public String getLabel() {
        BlockNode2 dst = getDestinationBlock();
        return dst == null ? " -> " : " -> " + dst.getLabel();
    }

    @Override
    public String getSectionName() {
        return "Branch";
    }
}
