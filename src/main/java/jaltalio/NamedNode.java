/*
 * Tree node with a name fixed at construction and a ValueObject that starts null and can be
 * replaced. It also has a parent link that is only set and tested for presence. toString prints
 * the name with the value in parentheses, which shows "null" until a value is set.
 */
package jaltalio;

/** A rudimentary tree node with a name, a value and an optional parent.
 */
public class NamedNode {
    
    private String name;
    private NamedNode parent = null;
    private ValueObject value;
    public NamedNode(String label) {
        this.name = label;
        this.value = null;
    }

    public ValueObject getValue() {
        return value;
    }
    
    public void setValue(ValueObject value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name + " (" + value + ')';
    }

    public void setParent(NamedNode parent) {
        this.parent = parent;
    }

    public boolean hasParent() {
        return parent != null;
    }
    
    
}
