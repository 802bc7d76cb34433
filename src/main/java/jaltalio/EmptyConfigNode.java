/*
 * Base for workspace nodes that hold only attributes. Every child accessor returns a new empty
 * list, and isFixed and hasChildren are false. Adding children or setting a lookup throws
 * UnsupportedOperationException. The section name is the label, so subclasses only supply getLabel
 * and getKindName.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Abstract class for Model Workspace and Base Workspace nodes
 * which never have children, etc.
 */
public abstract class EmptyConfigNode extends ConfigNode {

  protected EmptyConfigNode(AttributeList configSet, int startOffset) {
    super(configSet, startOffset);
  }

  @Override
  public String getSectionName() {
    return getLabel();
  }

  @Override
  public boolean hasChildren() {
    return false;
  }

  @Override
  public Collection getChildren() {
    // A fresh list on each call, so a caller adding to it changes nothing here.
    return new ArrayList();
  }

  @Override
  public boolean isFixed() {
    return false;
  }

  @Override
  public Collection getOwnChildren() {
    return new ArrayList();
  }

  @Override
  public Collection getAllChildren() {
    return new ArrayList();
  }

  @Override
  public void addChild(ConfigElement child) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setLookup(ChildLookup lookup) {
    throw new UnsupportedOperationException();
  }

}
