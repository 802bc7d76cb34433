/*
 * Holds the entries of one ConfigSet under a ConfigSetInfo, built from the parsed element's
 * children in their order. Every child is cast to ConfigSetEntry on insert. The same list serves
 * as both the display children and all children.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Models a ConfigSet, which is a sub-element of a Simulink.ConfigSetInfo.
 * A ConfigSet holds a list of configuration set entries.
 */
public class ConfigSetListNode extends ChildHolder {
   private static final Logger LOGGER = Logger.getLogger(ConfigSetListNode.class);

  private final List entries;

  public ConfigSetListNode(ParsedElement pe) {
    super(pe);
    // Sized to the parsed child count, and created before the loop below because addChild adds to
    // it.
    entries = new ArrayList(pe.children.size());
    for (Iterator itr = pe.children.iterator(); itr.hasNext();) {
      addChild((ConfigElement)itr.next());
    }
  }

  @Override
  public String getSectionName() {
    return "ConfigSet";
  }

  @Override
  public boolean hasChildren() {
    return entries.size() > 0;
  }

  @Override
  public Collection getChildren() {
    // Returns the live list, so a caller's changes show up in this node.
    return entries;
  }

  @Override
  public Collection getAllChildren() {
    return getChildren();
  }

  @Override
  public String getLabel() {
    return "ConfigSet";
  }

  @Override
  public String getKindName() {
    return "ConfigurationParameter";
  }

  @Override
  public void addChild(ConfigElement child) {
    // A child not implementing ConfigSetEntry throws ClassCastException, which aborts the
    // constructor. The child's parent is not set here.
    entries.add((ConfigSetEntry)child);
  }

  @Override
  public void setLookup(ChildLookup lookup) {
    throw new UnsupportedOperationException();
  }
}
