/*
 * Identifies a line by its source path and port and its destination path and port, for use as a
 * merge key. Two keys are equal only when all four parts are equal. Paths compare by their
 * elements, and a null part matches only null.
 */
package jaltalio;

public class LinkKey implements MergeKey {
  private final ElementPath srcPath;
  private final String srcPort;
  private final ElementPath dstPath;
  private final String dstPort;
  
  public LinkKey(ElementPath srcPath, String srcPort, ElementPath dstPath, String dstPort) {
    this.srcPath = srcPath;
    this.srcPort  = srcPort;
    this.dstPath = dstPath;
    this.dstPort = dstPort;
  }
  
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Each field is folded in as result times 31 plus its hash, with null counting as 0, over the
    // same fields that equals compares. Because fields are compared by position, a key with its
    // ends swapped is unequal unless both ends are equal.
    result = prime * result + ((dstPath == null) ? 0 : dstPath.hashCode());
    result = prime * result + ((dstPort == null) ? 0 : dstPort.hashCode());
    result = prime * result + ((srcPath == null) ? 0 : srcPath.hashCode());
    result = prime * result + ((srcPort == null) ? 0 : srcPort.hashCode());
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
    LinkKey other = (LinkKey) obj;
    if (dstPath == null) {
      if (other.dstPath != null)
        return false;
    } else if (!dstPath.equals(other.dstPath))
      return false;
    if (dstPort == null) {
      if (other.dstPort != null)
        return false;
    } else if (!dstPort.equals(other.dstPort))
      return false;
    if (srcPath == null) {
      if (other.srcPath != null)
        return false;
    } else if (!srcPath.equals(other.srcPath))
      return false;
    if (srcPort == null) {
      if (other.srcPort != null)
        return false;
    } else if (!srcPort.equals(other.srcPort))
      return false;
    return true;
  }
}
