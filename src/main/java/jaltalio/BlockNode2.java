package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 *     Section:
 *        Name "Block"
 *        Contains at most one System and one LinkData, plus port, list and annotation items
 */
public class BlockNode2 extends BaseNode {
    public static final Logger logger = Logger.getLogger(BlockNode2.class);
    private SystemNode subsystem = null;
    private LinkDataNode linkData = null;
    private ArrayList annotationItems = null;
    private ArrayList maskItems = null;
    private ArrayList portItems = null;
    private StateflowChart properties = null;

    private BlockNode blockTypeRef = null;

    private LibraryBlock nameOverride = null;

    public BlockNode2(ParsedElement elem) {
        super(elem);
        for (Iterator it = elem.children.iterator(); it.hasNext(); )
            addChild((ConfigElement)it.next());
    }

    public void addChild(ConfigElement child) {
        if (child instanceof SystemNode) {
            if (subsystem == null)
                subsystem = (SystemNode)child;
            else
                logUnexpected(logger, child, "Cannot have two subsystems in one block", true);
        } else if (child instanceof LinkDataNode) {
            if (linkData == null)
                linkData = (LinkDataNode)child;
            else
                logUnexpected(logger, child, "Multiple LinkData elements under a Block section", true);
        } else if (child instanceof PortElement) {
            if (portItems == null)
                portItems = new ArrayList(1);
            portItems.add((PortElement)child);
        } else if (child instanceof ListTypeNode) {
            if (maskItems == null)
                maskItems = new ArrayList(1);
            maskItems.add((ListTypeNode)child);
        } else if (child instanceof AnnotationItem) {
            if (annotationItems == null)
                annotationItems = new ArrayList(1);
            annotationItems.add((AnnotationItem)child);
        } else if (child instanceof MaskContainer && isMaskObject((MaskContainer)child)) {
            addToChildren(child);
        } else
            logUnexpected(logger, child);
        child.setParent(this);
    }

    /*
     * Determines whether the object is a MaskObject
     */
    private boolean isMaskObject(MaskContainer ac) {
        // Assumes getConfigSet never returns null for a MaskContainer.
        AttributeList cs = ac.getConfigSet();
        String name = cs.getValue("$PropName");
        String className = cs.getValue("$ClassName");
        return "MaskObject".equals(name) && "Simulink.Mask".equals(className);
    }

    public boolean hasChildren() {
        return subsystem != null || linkData != null || !getPortItems().isEmpty() ||
                !getMaskItems().isEmpty() || !getAnnotationItems().isEmpty() || isFixed();
    }

    public Collection getChildren() {
        // The extra 3 leaves room for subsystem, linkData and properties.
        ArrayList children = new ArrayList(3 + getPortItems().size() +
                getMaskItems().size() + getAnnotationItems().size() + getOwnChildren().size());
        children.addAll(getPortItems());
        children.addAll(getMaskItems());
        children.addAll(getAnnotationItems());
        children.addAll(getOwnChildren()); // fixedChildren
        if (subsystem != null)
            children.add(subsystem);
        if (linkData != null)
            children.add(linkData);
        return children;
    }

    /**
     * Unlike getChildren, this flattens the subsystem's children into the list in place of the
     * subsystem itself, and adds the Stateflow chart properties if set.
     */
    public Collection getAllChildren() {
        ArrayList children = new ArrayList(3 + getPortItems().size() +
                getMaskItems().size() + getAnnotationItems().size() + getOwnChildren().size());
        children.addAll(getPortItems());
        children.addAll(getMaskItems());
        children.addAll(getAnnotationItems());
        children.addAll(getOwnChildren()); // fixedChildren
        if (subsystem != null)
            children.addAll(subsystem.getAllChildren());
        if (linkData != null)
            children.add(linkData);
        if (properties != null)
            children.add(properties);
        return children;
    }

    public SystemNode getSubsystem() {
        return subsystem;
    }

    public StateflowChart getProperties() {
        return properties;
    }

    public void setProperties(StateflowChart chart) {
        this.properties = chart;
    }

    public String getBlockType() {
        Attribute bt = getBlockTypeParam();
        if (bt != null) {
            return bt.getValue().toDisplayString();
        }
        throw new UnsupportedOperationException("Block does not have a BlockType attribute");
    }

    /**
     * A Stateflow function name override replaces the "Name" attribute; with neither, this throws.
     */
    public String getName2() {
        if (nameOverride != null)
            return nameOverride.functionName();

        Attribute name = getNameParam();
        if (name != null) {
            return name.getValue().toDisplayString();
        } else
            throw new UnsupportedOperationException("Block does not have a Name attribute");
    }

    /**
     * Does not use the override, unlike getName2, and returns "Block" rather than throwing when
     * unnamed.
     */
    public String getLabel() {
        Attribute name = getNameParam();
        if (name == null)
            return "Block";
        return formatText(name.getValue().toDisplayString().replaceAll("\\n", " "));
    }

    /**
     * These getters return the live lists when present, not copies.
     */
    public Collection getPortItems() {
        return portItems == null ? Collections.emptyList() : portItems;
    }

    public Collection getMaskItems() {
        return maskItems == null ? Collections.emptyList() : maskItems;
    }

    public List getAnnotationItems() {
        return annotationItems == null ? Collections.emptyList() : annotationItems;
    }

    public LinkDataNode getLinkData() {
        return linkData;
    }

    public void setBlockTypeRef(BlockNode blockrefNode) {
        this.blockTypeRef = blockrefNode;
    }

    public BlockNode getBlockTypeRef() {
        return this.blockTypeRef;
    }

    public String getKindName() {
        return "Block";
    }

    /**
     * Returns the Attribute which defines "BlockType"
     *
     * Can be null
     */
    public Attribute getBlockTypeParam() {
        return configSet.find("BlockType");
    }

    /**
     * Returns the Attribute which defines "MaskType".
     *
     * Can be null.
     */
    public Attribute getMaskTypeParam() {
        return configSet.find("MaskType");
    }

    /**
     * Returns the Attribute which defines "SFBlockType".
     *
     * Can be null.
     */
    public Attribute getSFBlockTypeParam() {
        // Uses findEntry instead of configSet.find, unlike the sibling getters.
        return findEntry("SFBlockType");
    }

    /**
     * Returns the Attribute which defines "Name"
     *
     * @return Block "Name" parameter
     */
    public Attribute getNameParam() {
        return configSet.find("Name");
    }

    /**
     * Returns the Attribute which identifies the block; "Name" here,
     * subclasses may use "SID".
     *
     * Can be null
     *
     * @return Block ID
     */
    public Attribute getSidParam() {
        // The base block is identified by "Name"; Sid subclasses override this to use "SID".
        return configSet.find("Name");
    }

    public Attribute getPositionParam() {
        return configSet.find("Position");
    }

    /**
     * Returns the "MaskDescription" Attribute
     *
     * @return MaskDescription parameter
     */
    public Attribute getMaskDescriptionParam() {
        return configSet.find("MaskDescription");
    }

    /**
     * Returns the "SourceType" Attribute
     *
     * @return SourceType parameter
     */
    public Attribute getSourceTypeParam() {
        return configSet.find("SourceType");
    }

    /**
     * Returns the "SourceBlock" Attribute
     *
     * @return SourceBlock parameter
     */
    public Attribute getSourceBlockParam() {
        return configSet.find("SourceBlock");
    }

    public String getSectionName() {
        return "Block";
    }

    /**
     * The helper blocks that Simulink generates inside a chart block are left out of comparisons.
     */
    @Override
    public boolean isSkipped() {
        return getParent() instanceof SystemNode && ChartUtil.shouldHideBlocks((SystemNode) getParent())
                && ChartUtil.isHiddenBlock(this);
    }

    // Setter for the function name override
    public void setNameOverride(LibraryBlock nametoset) {
        this.nameOverride = nametoset;
    }

    public LibraryBlock getNameOverride() {
        return nameOverride;
    }

    /**
     * The system that holds the block.
     */
    public SystemNode getContainer() {
        return (SystemNode) getParent();
    }

    public SystemNode getParentSystem() {
        return getContainer();
    }

    /**
     * The Stateflow chart of a chart block, or null.
     */
    public StateflowChart getChart() {
        return getProperties();
    }

    public String getDisplayName() {
        return getLabel();
    }

    public String getBlockName() {
        return getName2();
    }

    public Attribute getTypeParam() {
        return getBlockTypeParam();
    }

    /**
     * The block's parameter, its own or the default for its type.
     */
    public Attribute getParam(String name) {
        return findEntry(name);
    }

    public SystemNode getChildSystem() {
        return getSubsystem();
    }

    public SystemNode getSubsystemContainer() {
        return getSubsystem();
    }

    /**
     * The SFBlockType of a chart block, or null.
     */
    public Attribute getChartParam() {
        return getSFBlockTypeParam();
    }

    public Attribute getDescriptionParam() {
        return getMaskDescriptionParam();
    }

    /**
     * The line leaving the block whose Name is the block's Name (the signal named after its
     * source block), or null.
     */
    public Line getLinkedLine() {
        Attribute name = getNameParam();
        if (name == null) {
            return null;
        }
        for (Object neighbour : Edge.neighboursOfKind(this, EdgeKind.OUT)) {
            if (neighbour instanceof Line) {
                Attribute lineName = ((Line) neighbour).getNameProperty();
                if (lineName != null && name.getValue().equals(lineName.getValue())) {
                    return (Line) neighbour;
                }
            }
        }
        return null;
    }

    /**
     * The block that a library link (a Reference block) names by its SourceBlock, when that block
     * is in the same model; a link into another library stands for its target itself.
     */
    public BlockNode2 getReferencedBlock() {
        Attribute source = getSourceBlockParam();
        ConfigElement model = getParent();
        while (model != null && !(model instanceof ModelNode)) {
            model = model.getParent();
        }
        if (source == null || model == null) {
            return this;
        }
        String[] path = EscapedPath.setCssClass(source.getValue().toDisplayString());
        if (path.length < 2 || !path[0].equals(model.getLabel())) {
            return this;
        }
        SystemNode system = ((ModelNode) model).mainDefinition;
        BlockNode2 target = null;
        for (int i = 1; i < path.length; i++) {
            target = null;
            for (Object candidate : system == null ? Collections.emptyList() : system.getBlocks()) {
                if (path[i].equals(((BlockNode2) candidate).getBlockName())) {
                    target = (BlockNode2) candidate;
                    break;
                }
            }
            if (target == null) {
                return this;
            }
            system = target.getSubsystem();
        }
        return target;
    }

    /**
     * The subsystem block whose system holds this block, or null at the top of the model.
     */
    public BlockNode2 getOwner() {
        ConfigElement system = getParent();
        ConfigElement owner = system == null ? null : system.getParent();
        return owner instanceof BlockNode2 ? (BlockNode2) owner : null;
    }
}
