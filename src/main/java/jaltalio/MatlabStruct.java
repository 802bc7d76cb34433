/*
 * Represents a MATLAB struct read from XML as named fields kept in document order. The constructor
 * reads each direct Field child through MatlabValueFactory, so nested structs are built
 * recursively. mergeFrom overlays another struct field by field, and pruneDeleted then drops
 * fields holding the shared deletedValue. Lookups by name or by position go through the map and
 * the order list, which the mutators update together.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MatlabStruct extends MatlabValue {

    private final Map fieldsByName;
    private final List fieldOrder;

    public MatlabStruct(Element xmlValue) {
        super(xmlValue.getAttribute("class"));

        NodeList ch = xmlValue.getChildNodes();
        fieldsByName = new HashMap();
        fieldOrder = new ArrayList();

        // Only direct children named Field, in any letter case, become fields; a repeated name
        // keeps its last value in the map but appears twice in fieldOrder.
        for (int i = 0; i < ch.getLength(); i++) {
            Node child = ch.item(i);
            if ("Field".equalsIgnoreCase(child.getNodeName())) {
                Element e = (Element) child;
                String name = e.getAttribute("name");
                MatlabValue value = MatlabValueFactory.fromElement(e);
                fieldsByName.put(name, value);
                fieldOrder.add(name);
            }
        }

    }

    public String valueText() {
        return "";
    }

    protected void mergeFrom(MatlabValue other) {
        // Only another struct is merged; any other kind of value leaves this one unchanged.
        if (MatlabStruct.class.isAssignableFrom(other.getClass())) {
            MatlabStruct otherStruct = (MatlabStruct) other;
            for (Iterator<String> iterator = otherStruct.fieldOrder.iterator(); iterator.hasNext();) {
                String key = iterator.next();
                MatlabValue ov = (MatlabValue) otherStruct.fieldsByName.get(key);
                if (fieldsByName.containsKey(key)) {
                    MatlabValue tv = (MatlabValue) fieldsByName.get(key);
                    // Fields present on both sides merge recursively, while new fields take the
                    // other struct's value object itself.
                    tv.mergeFrom(ov);
                } else {
                    fieldsByName.put(key, ov);
                    // New names go at the position they hold in the other struct; for example,
                    // merging [a, c, b] into [a, b] inserts c at index 1.
                    int idx = otherStruct.fieldOrder.indexOf(key);
                    fieldOrder.add(idx, key);
                }
            }
        }

    }

    public void pruneDeleted() {
        // Iterates over a copy of the keys so fields can be removed from the map inside the loop.
        HashSet<String> keysx = new HashSet(fieldsByName.keySet());
        for (Iterator<String> iterator = keysx.iterator(); iterator.hasNext();) {
            String key = iterator.next();
            MatlabValue v = (MatlabValue) fieldsByName.get(key);
            // The base class equals is identity, so only the shared deletedValue instance is
            // removed; other values are pruned recursively.
            if (v.equals(deletedValue)) {
                fieldsByName.remove(key);
                fieldOrder.remove(key);
            } else {
                v.pruneDeleted();
            }
        }
    }

    public int fieldCount() {
        return fieldsByName.size();
    }

    public String fieldNameAt(int i) {
        return (String) fieldOrder.get(i);
    }

    public MatlabValue getField(String fieldname) {
        return (MatlabValue) fieldsByName.get(fieldname);
    }

    public MatlabValue getFieldAt(int i) {
        return getField(fieldNameAt(i));
    }

    public MatlabValue getChild(Object key) {
        MatlabValue mv = (MatlabValue) fieldsByName.get(key);
        // Absent fields yield missingValue rather than null.
        if (mv == null)
            return missingValue;
        else
            return mv;

    }


    public String childPath(Object key) {
        // For example, key "gain" gives ".gain".
        return "." + key;
    }

    public int hashCode() {
        return fieldOrder.hashCode();
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || o.getClass() != this.getClass()) return false;
        MatlabStruct ms = (MatlabStruct) o;
        return fieldsByName.equals(ms.fieldsByName);
    }

}
