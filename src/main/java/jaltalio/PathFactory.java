/*
 * Builds ElementPaths and passes each child through an intern cache. A root parent is turned into
 * null, so top-level paths have no parent and a depth of 1.
 */
package jaltalio;

import com.garravik.module.util.InternCache;

public class PathFactory {
  private final InternCache cache;
  
  public PathFactory() {
    cache = new InternCache();
  }
  
  protected ElementPath createChild(ElementPath parent, Element2 child) {
    // If the parent is the root, set to null
    if (parent != null && parent.isRoot()) {
      parent = null;
    }
    return (ElementPath)cache.intern(new ElementPath(parent, child));
  }
  
  public ElementPath createRoot() {
    return new ElementPath();
  }
  
  public ElementPath getOrCreate(ElementPath parent, Element2 child) {
    ElementPath temp = createChild(parent, child);
    return (ElementPath)cache.intern(temp);
  }
  
  /**
   * Places a path under topElement, e.g. A/B with top T becomes T/A/B. A null or root path gives T
   * alone.
   */
  public ElementPath createPath(Element2 topElement, ElementPath child) {
    if (child == null || child.isRoot()) {
      return createChild(null, topElement);
    }
    else {
      return createChild(createPath(topElement, child.getParent()), child.getElement());
    }
  }
}
