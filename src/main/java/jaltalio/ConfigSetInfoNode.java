/*
 * Builds a ConfigSetInfo tree node from a parsed element, then picks the active configuration set.
 * Each parsed child is stored as a ConfigSetListNode through addChild. Only after all children are
 * stored does the constructor scan their attributes for the active one, so the active name and
 * attributes come from the stored list. Callers read the result through getActiveName and
 * getActiveConfigSet. Setting a lookup is refused.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Models a ConfigSetInfo, a list of ConfigSet elements, one of which
 * is marked as the active configuration set.
 */
public class ConfigSetInfoNode extends ChildHolder {
  private static final Logger LOGGER = Logger.getLogger(ConfigSetInfoNode.class);

  private final List infos;
  private AttributeList activeConfigSet;
  private String activeName;

  public ConfigSetInfoNode(ParsedElement pe) {
    super(pe);
    // Sized to the parsed child count, and created before the loop below because addChild adds to
    // it.
    infos = new ArrayList(pe.children.size());
    for (Iterator itr = pe.children.iterator(); itr.hasNext();) {
      addChild((ConfigElement)itr.next());
    }

    for (Iterator itr = infos.iterator(); itr.hasNext();) {
      ConfigElement child = (ConfigElement)itr.next();
      AttributeList configSet = child.getConfigSet();
      String name = configSet.getValue("ConfigSet");
      String active = configSet.getValue("Active");
      // The comparison ignores case, so "TRUE" and "True" both count, and a missing Active value
      // is skipped. If several children are active, the last in list order wins: active sets A
      // then B leave activeName as B.
      if ((active != null) && active.equalsIgnoreCase("true")) {
        activeName = name;
        activeConfigSet = configSet;
      }
    }

    // With no active set, activeName becomes an empty string, but activeConfigSet stays null.
    if (activeName == null) {
      LOGGER.error("Unable to detect any active R2015a configuration set.");
      activeName = "";
    }
  }

  public String getActiveName() {
    return activeName;
  }

  public AttributeList getActiveConfigSet() {
    return activeConfigSet;
  }

  @Override
  public String getSectionName() {
    return "ConfigSetInfo";
  }

  @Override
  public boolean hasChildren() {
    return infos.size() > 0;
  }

  @Override
  public Collection getChildren() {
    return infos;
  }

  @Override
  public Collection getAllChildren() {
    return getChildren();
  }

  @Override
  public String getLabel() {
    return "ConfigSetInfo";
  }

  @Override
  public String getKindName() {
    return "ConfigurationParameter";
  }

  @Override
  public void addChild(ConfigElement child) {
    // A child that is not a ConfigSetListNode throws ClassCastException, which aborts the
    // constructor.
    infos.add((ConfigSetListNode)child);
  }

  @Override
  public void setLookup(ChildLookup lookup) {
    throw new UnsupportedOperationException();
  }
}
