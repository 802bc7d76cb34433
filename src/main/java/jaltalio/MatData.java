/*
 * Represents a MatData section whose DataRecordNode children are kept in a records list, while any
 * other child is logged as unexpected. After adding the children, the constructor requires a
 * NumRecords attribute and throws ModelException through sneakyThrow when it is absent. It logs a
 * warning when the number of records differs from that value.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class MatData extends ChildHolder {
    static final private Logger log = Logger.getLogger(MatData.class);

    /**
     * The initializer runs after the superclass constructor and before the loop below fills the
     * list.
     */
    private ArrayList records = new ArrayList();
    
    public MatData(ParsedElement section) {
        super(section);
        for (Iterator iterator = section.children.iterator(); iterator
        .hasNext();) {
            ConfigElement child = (ConfigElement) iterator.next();
            addChild(child);
        }

        Attribute numRec = configSet.find("NumRecords");
        if (numRec == null)
            throw sneakyThrow(new ModelException("Unexpected MatData format on line " + section.line + " 'NumRecords' attribute is missing."));
        // NumRecords must hold a NumericValue; for example, NumRecords 3 with two DataRecordNode
        // children logs a mismatch warning, but the node is still built.
        int numExpectedRec = ((NumericValue)(numRec.getValue())).value.intValue();
        if (records.size() != numExpectedRec) 
            log.warn("MatData records mismatch on line " + section.line + ": NumRecords=" + numExpectedRec + " but " + records.size() + " DataRecords present");
    }

    public boolean hasChildren() {
        return records.isEmpty()==false || isFixed();
    }

    public Collection getChildren() {
        // Without fixed children the live records list is returned; otherwise the result is a new
        // list of the records followed by the own children.
        if (isFixed()==false) {
            return records;
        }
        List result = new ArrayList(records.size()+2);
        result.addAll(records);
        result.addAll(getOwnChildren());
        return result;
   }

    public Collection getAllChildren() {
        return getChildren();
    }

    public String getLabel() {
        return "MatData";
    }

    public void addChild(ConfigElement thing) {
        if (thing instanceof DataRecordNode) {
            records.add((DataRecordNode)thing);
        } else {
            logUnexpectedChild(log, this, thing, null);
        }
        // Every child, whether kept or only logged, gets this node as its parent.
        thing.setParent(this);
    }

    public ArrayList getRecords() {
        return records;
    }

    public String getKindName() {
        return "MatData";
    }

    public void setLookup(ChildLookup c) {
        throw new UnsupportedOperationException();
    }

    public String getSectionName() {
        return "MatData";
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked ModelException escape from a constructor that declares
        // none. The return type only lets callers write throw sneakyThrow(...), since the method
        // never returns.
        throw (T) thrown;
    }
    
}
