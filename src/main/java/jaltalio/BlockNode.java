/*
 * Represents a Simulink block section whose block type is taken from the section type and also
 * serves as label, kind and section name. Children are added once in the constructor, and later
 * addChild calls are rejected. getModelName has a special case for ModelReference blocks, where
 * the name is derived from the ModelRefBlockPath attribute.
 */
package jaltalio;

import java.util.Collection;

import org.apache.log4j.Logger;

public class BlockNode extends ConfigEntry {
    static final private Logger log = Logger.getLogger(BlockNode.class);

    public BlockNode(ParsedElement section) {
        super(section);
        blockType = section.type;
        addChildren(section.children, log);
    }

    /**
     * Final and set from section.type, so every name query below returns the same value for the
     * life of the node.
     */
    public final String blockType;

    @Override
    public void addChild(ConfigElement ss) {
        // Children come only from the constructor's addChildren call; adding any afterwards is
        // unsupported.
        throw new UnsupportedOperationException();
    }

    public boolean hasChildren() {
        return isFixed();
    }

    public Collection getChildren() {
        return getOwnChildren();
    }

    public Collection getAllChildren() {
        return getOwnChildren();
    }

    @Override
    public String getLabel() {
        return blockType;
    }

    private BlockNode2 subchart;
    public void setSubchart(BlockNode2 subchart) {
        this.subchart = subchart;
    }
    public BlockNode2 getSubchart() {
        return subchart;
    }
    
    public String getModelName() {
        if ("ModelReference".equals(blockType)) {
            Attribute a = configSet.find("ModelRefBlockPath");
            if (a != null) {
                String modelName = a.getValue().toDisplayString();
                // Drops everything up to and including the first slash, then everything from the
                // last bar, then turns double tildes into one and tilde-bar into bar; for example
                // a/b|c gives b. With no slash, indexOf gives -1 and the whole string is kept;
                // with no bar, lastIndexOf gives -1 and substring throws
                // StringIndexOutOfBoundsException.
                modelName = modelName.substring(modelName.indexOf("/")+1);
                modelName = modelName.substring(0, modelName.lastIndexOf("|"))
                .replaceAll("~~","~")
                .replaceAll("\\~\\|", "|");
                return modelName;
            } else {
                // A ModelReference block without a ModelRefBlockPath attribute cannot yield a
                // model name.
                throw new UnsupportedOperationException();
            }
        } else {
            return getName2();
        }
    }

    public String getKindName() {
        return blockType;
    }
    public Attribute getSignalName() {
        return configSet.find("SignalName");
    }
    public Attribute getFullBlockPath() {
        return configSet.find("FullBlockPath");
    }
    public String getSectionName() {
        return blockType;
    }
}
