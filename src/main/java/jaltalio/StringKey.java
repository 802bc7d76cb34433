/*
 * Wraps a string as a merge key; with no equals override, keys compare by identity.
 */
package jaltalio;

public class StringKey implements MergeKey {
  private final String value;
  
  public StringKey(String value) {
    this.value = value;
  }
  
  public String getValue() {
    return value;
  }
  
  @Override
  public String toString() {
    return value;
  }
}
