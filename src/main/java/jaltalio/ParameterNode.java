/*
 * Models one workspace parameter that ConfigEntry.create builds when the parsed element carries a
 * $ObjectID attribute; it is named by the element's type. addChild sorts parsed children into
 * annotations and custom properties. Other kinds are logged and not stored, but still get this
 * node as their parent. Both lists are created only on first use, so the getters turn a missing
 * list into an empty one. Display children are own children, then annotations, then custom
 * properties.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * One Parameter node in the tree of the Base Workspace or Model Workspace.
 */
public class ParameterNode extends SimulinkObject implements ParameterItem {

  private static final Logger LOGGER8 = Logger.getLogger(ParameterNode.class);

  private final String name;

  /**
   * Both lists stay null until the first child of their kind arrives.
   */
  private Collection annotations;
  private Collection customProperties;

  public ParameterNode(ParsedElement pe) {
    super(pe);
    name = pe.type;
    for (Iterator itr = pe.children.iterator(); itr.hasNext();) {
      addChild((ConfigElement)itr.next());
    }
  }

  @Override
  public void addChild(ConfigElement child) {
    // AnnotationItem is tested before CustomPropertyNode, so a child matching both goes to
    // annotations.
    if (child instanceof AnnotationItem) {
      if (annotations == null) annotations = new ArrayList(2);
      annotations.add((AnnotationItem)child);
    } else if (child instanceof CustomPropertyNode) {
      if (customProperties == null) customProperties = new ArrayList();
      customProperties.add(child);
    } else {
      logUnexpectedChild(LOGGER8, this, child, null);
    }
    child.setParent(this);
  }

  @Override
  public boolean hasChildren() {
    // The null checks are needed because the lists are created lazily.
    return isFixed() || (annotations != null && !annotations.isEmpty()) || (customProperties != null && !customProperties.isEmpty());
  }

  @Override
  public Collection getChildren() {
    // A new list on each call, so a caller can change it freely.
    List ret = new ArrayList();
    ret.addAll(getOwnChildren());
    if (annotations != null) ret.addAll(annotations);
    if (customProperties != null) ret.addAll(customProperties);
    return ret;
  }

  @Override
  public Collection getAllChildren() {
    return getChildren();
  }

  @Override
  public String getLabel() {
    return name;
  }

  public String getParameterName() {
    return name;
  }

  @Override
  public String getKindName() {
    return "ConfigurationParameter";
  }

  public Collection getAnnotations() {
    // When the list exists, the stored list itself is returned, so a caller's changes reach this
    // node; otherwise an immutable empty list is returned.
    return annotations == null ? Collections.emptyList() : annotations;
  }

  public Collection getCustomProperties() {
    return customProperties == null ? Collections.emptyList() : customProperties;
  }

  @Override
  public String getSectionName() {
    return name;
  }
}
