/*
 * Represents an element's place in a model as a chain of links from child to parent. Depth is
 * counted from a root that has no parent, element or name. A path can be rendered as '/'-joined
 * names or as an array of names. Two paths compare by the elements along the chain rather than by
 * their names.
 */
package jaltalio;

import java.util.ArrayList;

public class ElementPath implements PathProvider {
  private final ElementPath parent;
  /**
   * 0 for the root, 1 for a path without a parent, and the parent's depth plus 1 otherwise.
   */
  private final int depth;
  private final Element2 element;
  /**
   * Optional override of the element label. It can be changed later and is ignored by equals and
   * hashCode.
   */
  private String name;  
  
  protected ElementPath() {
    this.parent = null;
    this.element = null;
    this.depth = 0;
    this.name = null;
  }
  
  protected ElementPath(ElementPath parent, Element2 element, String name) {
    this.parent = parent;        
    this.element = element;
    this.depth = parent == null ? 1 : parent.depth+1;
    this.name = name;
  }
  
  protected ElementPath(ElementPath parent, Element2 element) {
    this(parent, element, null);
  }
  
  public String getEscapedPath() {
    return getPath(true);
  }
  
  public String getPath(boolean escaped) {
    StringBuilder sb = new StringBuilder();
    appendPath(sb, escaped);
    return sb.toString();
  }
  
  /**
   * Recurses to the top first, so names come out top-down. Escaping doubles each '/' inside a
   * name, e.g. "Sys" and "a/b" give "Sys/a//b".
   */
  private void appendPath(StringBuilder sb, boolean escaped) {
    if (parent != null) {
      parent.appendPath(sb, escaped);
      sb.append('/');
    }
    String name = getName();
    if (escaped) {
      name = name.replaceAll("/", "//");
    }
    sb.append(name);
  }
  
  public String getName() {
    if (name != null) {
      return name;
    }
    return element == null ? "" : element.getLabel();
  }
  
  public ElementPath getParent() {
    // A path without a parent reports a fresh root, so callers such as PathFactory.createPath
    // always get a non-null parent.
    return parent == null ? new ElementPath() : parent;
  }
  
  @Override
  public String toString() {
    return getEscapedPath(); 
  }
  
  @Override
  public String[] getComponents() {
    ArrayList components = buildComponents(); 
    return (String[])components.toArray(new String[components.size()]);
  }
  
  private ArrayList buildComponents() {
    if (isRoot()) {
      return new ArrayList();
    }
    else if (parent == null) {
      ArrayList list = new ArrayList();
      list.add(getName());
      return list;
    }
    // Names are returned in parent to child order
    ArrayList list = parent.buildComponents();
    list.add(getName());
    return list;
  }
  
  public boolean isRoot() {
    return getDepth() == 0;
  }
  
  public int getDepth() {
    return depth;
  }      
  
  /**
   * Based on the referenced elements rather than on the names.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    // The root has no element, so all roots share the same hash.
    int result = element == null ? 0 : element.hashCode();
    if (parent != null) {
      result += parent.hashCode() * prime;
    }
    return result;
  }

  /**
   * Compares the referenced elements rather than the names.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    ElementPath other = (ElementPath) obj;
    // A root equals only another root. Every root also hashes to 0, which keeps equals and
    // hashCode consistent.
    if (isRoot() || other.isRoot()) {      
      return isRoot() == other.isRoot();
    }
    if (depth != other.depth) {
      return false;
    }
    // Parents are compared recursively, so the elements must be equal all the way up the chain.
    if (parent != null && !parent.equals(other.parent)) {
      return false;
    }
    // compare the element references
    return element.equals(other.element);
  }
  
  public Element2 getElement() {
    return element;
  }
  
  public void setName(String name) {
    this.name = name;
  }
}
