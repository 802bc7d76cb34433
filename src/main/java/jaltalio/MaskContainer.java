/*
 * Represents a generic object section. create marks sections whose $PropName is
 * DataLoggingOverride or BdWindowsInfo as masks, along with every MaskContainer nested under them,
 * so they are labelled by their property name instead of Object. The constructor also rewrites one
 * pattern while adding children. Under a Simulink.Mask section whose $PropName is MaskObject, a
 * Simulink.MaskParameter child with $PropName Parameters is wrapped in a new one-element Array
 * node instead of being added directly.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class MaskContainer extends ConfigEntry {
    static final private Logger log = Logger.getLogger(MaskContainer.class);
    
    /**
     * Compared by exact, case-sensitive match in isHiddenName.
     */
    private static final String[] hiddenNames = {"DataLoggingOverride", "BdWindowsInfo"};
    
    private static boolean isHiddenName(final String s) {
        for (int i = 0; i < hiddenNames.length; i++) {
            if (s.equals(hiddenNames[i]))
                return true;
        }
        
        return false;
    }

    /**
     * A missing $PropName yields an ordinary container that is not marked as a mask.
     */
    public static ConfigElement create(ParsedElement section) {
        final AttributeList list = new AttributeList(section.attributes);
        final String propName = list.getValue("$PropName");
        
        if (propName != null && isHiddenName(propName)) {
            // These containers and all nested ones are labeled by their property name
            final MaskContainer result = new MaskContainer(section, true);
            markMasks(result);
            return result;
        } 

        return new MaskContainer(section, false);
    }
    /**
     * Recurses through getChildren, so it reaches descendants of any element type, but only
     * MaskContainer instances get the flag.
     */
    private static void markMasks(ConfigElement ce) {
        final Iterator i = ce.getChildren().iterator();
        while(i.hasNext()) {
            ConfigElement e = (ConfigElement)i.next();
            if (e instanceof MaskContainer) {
                ((MaskContainer)e).isMask = true;
            }
            markMasks(e);
        }
    }

    /**
     * Section construction
     * @param ps
     */
    public MaskContainer(ParsedElement ps, boolean isMask) {
        super(ps);
        this.isMask = isMask;
        for (Iterator i = ps.children.iterator(); i.hasNext();) {
            ConfigElement child = (ConfigElement) i.next();
            boolean addChild = true;

            // The parent's class and prop name are read again for every child, because both
            // variables are overwritten with the child's values below.
            Attribute className = getClassName();
            Attribute propName = getConfigSet().find("$PropName");
            // getClassName falls back to $ObjectID, so a section without $ClassName is compared
            // using that value instead.
            if (className != null && "Simulink.Mask".equals(className.getValue().toDisplayString()) && propName != null && "MaskObject".equals( propName.getValue().toDisplayString()) && child instanceof MaskContainer) {
                className = child.getConfigSet().find("$ClassName");
                propName = child.getConfigSet().find("$PropName");

                if (className != null && "Simulink.MaskParameter".equals(className.getValue().toDisplayString()) && propName != null && "Parameters".equals(propName.getValue().toDisplayString())) {
                    addChild = false;
                    // The new Array is given Type Simulink.MaskParameter, PropName Parameters and
                    // Dimension 1, describing a one-element parameter array.
                    List attributes = new ArrayList();
                    Attribute typeAttr = new AttributeImpl("Type", new PlainValue("Simulink.MaskParameter"), Sentinels.UNSET_INDEX);
                    Attribute propNameAttr = new AttributeImpl("PropName", new PlainValue("Parameters"), Sentinels.UNSET_INDEX);
                    Attribute dimensionAttr = new AttributeImpl("Dimension", new NumericValue(Integer.valueOf(1)), Sentinels.UNSET_INDEX);
                    attributes.add(typeAttr);
                    attributes.add(propNameAttr);
                    attributes.add(dimensionAttr);

                    // The child's own $ClassName and $PropName are removed, since the enclosing
                    // Array now states the type and property name.
                    child.getConfigSet().remove("$ClassName");
                    child.getConfigSet().remove("$PropName");

                    try {
                        // The Array is built with its own empty children list; the child is
                        // added to it once it has been created.
                        ParsedElement pe = new ParsedElement("Array", null, attributes, new ArrayList(), 0, 0, 0);
                        // The Array node is attached to this container before the child is placed
                        // inside it.
                        ConfigElement arrayCe = pe.createNode();
                        addChild(arrayCe);
                        arrayCe.addChild(child);
                    } catch (Exception e) {
                        // If building the Array fails, the error is logged and the child is
                        // dropped, because addChild was already set to false.
                        log.error("One element mask parameter object cannot be parsed into one element MaskArray", e);
                    }
                }
            }

            if (addChild)
                addChild(child);
        }
    }
    
    public String getLabel() {
        return getSectionName();
    }

    public Set getKeys() {
        return getConfigSet().names();
    }
    public String getName2() {
        return getSectionName();
    }

    
    /**
     * Falls back to $ObjectID when no $ClassName is present.
     */
    public Attribute getClassName() {
        Attribute result = configSet.find("$ClassName");
        if (result == null)
        	result = configSet.find("$ObjectID");
        return result;
    }
    
    public String getKindName() {
        return "ConfigurationParameter";
    }
    public String getSectionName() {
        // Without the mask flag, or without a $PropName, the section name is Object.
        if (isMask) {
            String s = configSet.getValue("$PropName");
            if (s != null)
                return s;
        } 
        return "Object";
    }
    public boolean isMask;
    
    public boolean hasChildren() {
        return !children.isEmpty();
    }

    /**
     * Returns a new list holding the children list followed by the own children.
     */
    public Collection getChildren() {
        List result = new ArrayList(0);
        if (children != null) {
            result.addAll(children);
        }
        result.addAll(getOwnChildren());
        return result;
    }
    
    public Collection getAllChildren() {
        List result = new ArrayList(0);
        if (children != null) {
            result.addAll(children);
        }
        result.addAll(getOwnChildren());
        return result;
    }
    /**
     * Appends without a duplicate check and makes this node the child's parent.
     */
    public void addChild(ConfigElement thing) {
        children.add(thing);
        thing.setParent(this);
    }
    
    /**
     * Public and mutable; CellTypeConverter removes entries from it directly.
     */
    public List children = new ArrayList(0);
}
