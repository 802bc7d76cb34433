/*
 * Models one CustomProperty entry whose only accepted child is a single EnumStrPairsNode. Parsed
 * children pass through addChild, which keeps the first such node and logs any others. Display
 * children are the node's own children followed by that EnumStrPairsNode when present. The label
 * is always the fixed text CustomProperty, not the Name attribute.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Models a CustomProperty, which is a sub-element of a ParameterNode.
 */
public class CustomPropertyNode extends ConfigEntry {
  public static final Logger LOGGER9 = Logger.getLogger(CustomPropertyNode.class);

  private EnumStrPairsNode enumStrPairs;

  public CustomPropertyNode(ParsedElement pe) {
    super(pe);
    for (Iterator itr = pe.children.iterator(); itr.hasNext();) {
      addChild((ConfigElement)itr.next());
    }
  }

  @Override
  public void addChild(ConfigElement child) {
    if (child instanceof EnumStrPairsNode) {
      // Only the first EnumStrPairsNode is kept. A second one is logged and dropped, but still
      // gets this node as its parent below.
      if (enumStrPairs == null) enumStrPairs = (EnumStrPairsNode)child;
      else logUnexpected(LOGGER9, child, "Multiple EnumStrPairs elements under a CustomProperty section", true);
    } else {
      logUnexpectedChild(LOGGER9, this, child, null);
    }
    // Runs for every child, kept or not, so rejected children also point back to this node.
    child.setParent(this);
  }

  @Override
  public boolean hasChildren() {
    // isFixed covers the node's own children; the enum pairs count separately.
    return isFixed() || (enumStrPairs != null);
  }

  @Override
  public Collection getChildren() {
    // A new list on each call, so a caller may change it without touching this node.
    List children = new ArrayList(1);
    children.addAll(getOwnChildren());
    if (enumStrPairs != null) children.add(enumStrPairs);
    return children;
  }

  @Override
  public Collection getAllChildren() {
    return getChildren();
  }

  @Override
  public String getLabel() {
    return "CustomProperty";
  }

  @Override
  public String getKindName() {
    return "ConfigurationParameter";
  }

  public Attribute getNameEntry() {
     return configSet.find("Name");
  }

  public EnumStrPairsNode getEnumStrPairs() {
     return enumStrPairs;
  }

  @Override
  public String getSectionName() {
    return "CustomProperty";
  }
}
