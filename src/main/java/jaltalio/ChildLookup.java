package jaltalio;

/**
 * Lookup table in which attributes missing on an element can be found by key.
 */
public interface ChildLookup extends ConfigSetRefInterface {
  /**
   * @return the attribute with that key in this lookup table, or null
   */
  public Attribute getEntry(String key);
}
