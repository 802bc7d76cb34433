/*
 * A connection line between a source block and a destination block. It is built from a parsed
 * element, or by merging a parent line's attributes with one branch's attributes. resolveSource
 * and resolveDestination look up block ids in a map, create Edge objects and replace the endpoint
 * attribute with a BlockValue. addNote lets the line keep at most one incoming edge.
 */
package jaltalio;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class Line extends AbstractLine {
    private static final Logger logger = Logger.getLogger(Line.class);
    /**
     * The single edge whose target is this line, recorded by addNote.
     */
    private Edge sourceBranch = null;

    public static Line newLine(ParsedElement pe) {
        return new Line(pe);
    }

    public static Line create(Line l, Branch b) {
        return new Line(l, b);
    }

    public Line(ParsedElement pe) {
        super(pe);
    }

    public Line(Line l, Branch b) {
        // Starts from the parent line's attribute list and passes the branch's index as the line
        // number.
        super(new AttributeList(l.getConfigSet().asList()), b.getIndex());
        for (Attribute attr : (Iterable<Attribute>) b.getConfigSet()) {
            // These three branch attributes are never merged, so the new line keeps the parent's
            // values for them or has none.
            if (attr.getName().equals("Points") || attr.getName().equals("Labels") || attr.getName().equals("ZOrder")) {
                continue;
            }
            // Branch attributes only fill gaps. A parent with SrcBlock and a branch with DstBlock
            // give a line with both, while a name present in both keeps the parent's value and
            // logs a warning.
            if (getConfigSet().find(attr.getName()) == null) {
                getConfigSet().add(attr);
            } else {
                logger.warn("Ignoring repeated attribute in Line and child Branch. Attribute: " + attr.getName());
            }
        }
    }

    @Override
    public void addNote(Edge e) {
        // Only edges targeting this line count. A second one throws, while edges where the line is
        // the source pass through.
        if (e.isTarget(this)) {
            if (sourceBranch != null) {
                throw new IllegalStateException("Line cannot have two incoming edges");
            }
            sourceBranch = e;
        }
        super.addNote(e);
    }

    @Override
    public String getLabel() {
        String srcLabel = "";
        String dstLabel = "";
        if (getSrcBlock() != null) {
            // Newlines in block names become spaces so the label stays on one line. A SrcBlock
            // entry needs a matching SrcPort entry here.
            srcLabel = formatText(getSrcBlock().getValue().toDisplayString().replaceAll("\\n", " ")) + ":" + getSrcPort().getValue().toDisplayString();
        }
        if (getDstBlock() != null) {
            dstLabel = formatText(getDstBlock().getValue().toDisplayString().replaceAll("\\n", " ")) + ":" + getDstPort().getValue().toDisplayString();
        }
        // A missing end gives an empty side. With only a source the label reads "Gain:1 --> ".
        return srcLabel + " --> " + dstLabel;
    }

    public String getNameValue() {
        Attribute nameProp = getNameProperty();
        return nameProp != null ? nameProp.getValue().toDisplayString() : null;
    }

    public Attribute getSrcPort() {
        return configSet.find("SrcPort");
    }

    public Attribute getSrcBlock() {
        return configSet.find("SrcBlock");
    }

    public BlockNode2 getSourceBlockObject() {
        Attribute srcBlockAttr = getSrcBlock();
        if (srcBlockAttr != null) {
            BlockValue blockValue = (BlockValue) srcBlockAttr.getValue();
            return blockValue.getBlock();
        }

        return null;
    }

    public Attribute getNameProperty() {
        return configSet.find("Name");
    }

    @Override
    public String getSectionName() {
        return "Line";
    }

    /**
     * The id comes from the block's SID parameter when the attribute already holds a BlockValue,
     * and otherwise from its text.
     */
    public void resolveSource(HashMap blocks) {
        Attribute attr = getSrcBlock();
        if (attr != null) {
            String sid = "";
            if (attr.getValue() instanceof BlockValue) {
                sid = ((BlockValue) attr.getValue()).getBlock().getSidParam().getValue().toDisplayString();
            } else {
                sid = attr.getValue().toDisplayString();
            }
            BlockNode2 block = (BlockNode2) blocks.get(sid);
            if (block == null) {
                new Edge(null, this);
            }
            new Edge(block, this);
            attr.setValue(new BlockValue(block));
        }
    }

    public void resolveDestination(HashMap blocks) {
        Attribute attr = getDstBlock();
        if (attr != null) {
            String sid = "";
            if (attr.getValue() instanceof BlockValue) {
                sid = (((BlockValue) attr.getValue()).getBlock()).getSidParam().getValue().toDisplayString();
            } else {
                sid = attr.getValue().toDisplayString();
            }
            BlockNode2 block = (BlockNode2) blocks.get(sid);
            // The edge runs from this line to the destination block, the reverse of the edge made
            // in resolveSource.
            new Edge(this, block);
            attr.setValue(new BlockValue(block));
        }
    }

    public Attribute getLineType() {
        return configSet.find("LineType");
    }

    public BlockNode2 getSourceBlock() {
        return getSourceBlockObject();
    }

    public BlockNode2 getTargetBlock() {
        return getDestinationBlock();
    }

    public Attribute getSourcePort() {
        return getSrcPort();
    }

    public Attribute getTargetPort() {
        return getDstPort();
    }

    /**
     * The system that holds the line.
     */
    public SystemNode getContainer() {
        // The cast requires the parent to be a SystemNode.
        return (SystemNode) getParent();
    }

    public SystemNode getParentSystem() {
        return getContainer();
    }
}
