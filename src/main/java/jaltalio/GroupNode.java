/*
 * Group entry in a workspace tree that holds every parsed child in arrival order and sets itself
 * as each child's parent. All the child accessors return the same live list.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * One Group node in the tree of the Base Workspace or Model Workspace,
 * holding any number of child elements.
 */
public class GroupNode extends ArrayVariable {
  private static final Logger LOGGER11 = Logger.getLogger(GroupNode.class);

  /**
   * Public and mutable, so outside code can change the children directly.
   */
  public List children3;

  public GroupNode(ParsedElement pe) {
    super(pe);
    // Sized to the parsed child count and created before the loop that fills it.
    children3 = new ArrayList(pe.children.size());
    for (Iterator itr = pe.children.iterator(); itr.hasNext();) {
      addChild((ConfigElement)itr.next());
    }
  }

  @Override
  public void addChild(ConfigElement child) {
    children3.add(child);
    child.setParent(this);
  }

  @Override
  public boolean hasChildren() {
    return !children3.isEmpty();
  }

  @Override
  public Collection getChildren() {
    return children3;
  }

  @Override
  public Collection getAllChildren() {
    return children3;
  }

  @Override
  public String toString() {
    // Joins getName2, the Name entry's display value and the child list. getName2 throws
    // UnsupportedOperationException when there is no Name attribute, so this does too.
    return getName2() + " - " + getNameEntry().getValue().toDisplayString() + ":" + children3.toString();
  }
}
