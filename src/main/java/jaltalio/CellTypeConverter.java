/*
 * Holds the children of an array section in its own list and rewrites each child as it is added.
 * When one of the child's sub-elements has the PropName TypeOptions, the child's Type attribute is
 * replaced by the type followed by that sub-element's Cell values in parentheses. That sub-element
 * is then removed if the child is a MaskContainer. hasChildren, getChildren and getAllChildren all
 * read the same list.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class CellTypeConverter extends ArrayVariable {
    static final private Logger log = Logger.getLogger(CellTypeConverter.class);
    
    public CellTypeConverter(ParsedElement section) {
        super(section);
        // Created before the loop because addChild appends every child to it.
        children8 = new ArrayList(section.children.size());
        for (Iterator iterator = section.children.iterator(); iterator
        .hasNext();) {
            ConfigElement child = (ConfigElement) iterator.next();
            addChild(child);
        }
    }
    
    public List children8; 
    
    // Folds a "TypeOptions" child into the "Type" attribute as Type(opt1|opt2|...)
    public void addChild(ConfigElement thing) {
        Iterator iterator = thing.getChildren().iterator();
        Attribute typeEntry = null;
        ConfigElement typeOptions = null;
        while (iterator.hasNext()) {
            ConfigElement child1 = (ConfigElement) iterator.next();
            Attribute a = child1.getConfigSet().find("PropName");
            if (a != null) {
                // Each sub-element whose PropName is TypeOptions rewrites Type; for example, Type
                // double with Cell entries a and b becomes double(a|b). A missing Type only logs a
                // warning and leaves the child unchanged.
                if (a.getValue().toDisplayString().equals("TypeOptions")) {
                    typeEntry = thing.getConfigSet().find("Type");
                    if (typeEntry != null) {
                        String sValue = typeEntry.getValue().toDisplayString();
                        sValue += "(";
                        // Only attributes named Cell contribute, and the first flag keeps a bar
                        // from being placed before the first value.
                        Iterator iterator2 = child1.getConfigSet().iterator();
                        boolean first = true;
                        while (iterator2.hasNext()) {
                            Attribute ent = (Attribute) iterator2.next();
                            if (ent.getName().equals("Cell")) {
                                if (!first) {
                                    sValue += "|";
                                }
                                sValue += ent.getValue().toDisplayString();
                                first = false;
                            }
                        }
                        sValue += ")";
                        PlainValue ln = new PlainValue(sValue);
                        typeEntry.setValue(ln);
                        typeOptions = child1;
                    } else {
                        log.warn("Did not found expected 'Type' attribute.");
                    }
                }
            }
        }
        // The options sub-element is removed only from a MaskContainer's own children list; for
        // other element kinds it stays. If several sub-elements match, only the last one found is
        // removed.
        if (typeOptions != null && thing instanceof MaskContainer) {
            ((MaskContainer)thing).children.remove(typeOptions);
        }
        children8.add(thing);
        thing.setParent(this);
    }
        
    public boolean hasChildren() {
        return !children8.isEmpty();
    }
    public Collection getChildren() {
        return children8;
    }
    
    public Collection getAllChildren() {
        return children8;
    }

    public String toString() {
        return getName2()+" - "+getNameEntry().getValue().toDisplayString()+":"+children8.toString();
    }
}
