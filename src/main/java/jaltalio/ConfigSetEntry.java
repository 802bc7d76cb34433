package jaltalio;

/**
 * An element which can be a direct child of a ConfigSetListNode.
 */
public interface ConfigSetEntry extends ParameterItem {

  /**
   * The attribute holding this entry's value.
   */
  public Attribute getValueEntry();

}
