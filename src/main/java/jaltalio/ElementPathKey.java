/*
 * Wraps an ElementPath as a merge key whose equality and hash follow the path's element-based
 * equality. Because equals checks the exact class, it never equals an ElementPathRef that holds
 * the same path.
 */
package jaltalio;

public class ElementPathKey implements MergeKey {
  private final ElementPath path;
  
  public ElementPathKey(ElementPath path) {
    this.path = path;
  }
  
  public ElementPath getPath() {
    return path;
  }
  
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((path == null) ? 0 : path.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    ElementPathKey other = (ElementPathKey) obj;
    if (path == null) {
      if (other.path != null)
        return false;
    } 
    else if (!path.equals(other.path))
      return false;
    return true;
  }
  
  @Override
  public String toString() {
    return getPath().toString();
  } 
}
