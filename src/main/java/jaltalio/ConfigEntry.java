package jaltalio;

import java.util.Set;

import org.apache.log4j.Logger;

/**
 * An abstract ConfigNode extension for objects which can look up missing attributes through a ChildLookup.
 */
public abstract class ConfigEntry extends ChildHolder implements ConfigSetRefInterface, PropertySource {
  private static final Logger LOGGER2 = Logger.getLogger(ConfigEntry.class);

  protected ChildLookup lookup;

  /**
   * An element with a $ObjectID attribute becomes a ParameterNode; any other becomes a
   * GenericConfigNode and is logged.
   */
  public static ConfigElement create(ParsedElement child) {
    ConfigElement configEl;
    if (child.findAttribute("$ObjectID") != null) {
      configEl = new ParameterNode(child);
    } else {
      LOGGER2.info("Found generic config element. Element path: " + child.getPathString());
      configEl = new GenericConfigNode(child);
    }
    return configEl;
  }

  public ConfigEntry(ParsedElement child) {
    super(child);
  }

  public ConfigEntry(AttributeList configSet, int startOffset) {
    super(configSet, startOffset);
  }

  /**
   * Sets the optional lookup data for this node, or clears it if passed null.
   *
   * @param lookup the new lookup
   */
  @Override
  public void setLookup(ChildLookup lookup) {
    this.lookup = lookup;
  }

  public ChildLookup getLookup() {
    return lookup;
  }

  /**
   * Finds the attribute with the given key among this element's own attributes,
   * falling back to the lookup if it is not found there.
   *
   * @param key a key to search for
   * @return the attribute found, or null if there is none
   */
  public Attribute findEntry(String key) {
    // Look first among our own attributes
    Attribute result = getOwnEntry(key);
    if (result == null) {
      result = findParentEntry(key);
    }
    return result;
  }

  /**
   * The element's property of that name: its own attribute or the default for it.
   */
  @Override
  public Attribute getProperty(String name) {
    return findEntry(name);
  }

  @Override
  public Set getPropertyNames() {
    return getAttributes().getNames();
  }

  /**
   * Returns an AttributeCopy tied to this element, so the shared lookup entry is not handed out as
   * it stands. Returns null when no lookup is set.
   */
  public Attribute findParentEntry(String key) {
    if (getLookup() == null) return null;
    Attribute cloned = getLookup().getEntry(key);
    if (cloned != null) {
      cloned = new AttributeCopy(cloned, this);
      return cloned;
    }
    return null;
  }

}
