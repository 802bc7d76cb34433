/*
 * Wraps an ElementPath as a merge key, handing equality and hashing to the path; a null path
 * equals only another null path. The exact-class check keeps it apart from an ElementPathKey
 * holding the same path.
 */
package jaltalio;

public class ElementPathRef implements MergeKey {
  private final ElementPath path;
  
  public ElementPathRef(ElementPath path) {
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
    ElementPathRef other = (ElementPathRef) obj;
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
