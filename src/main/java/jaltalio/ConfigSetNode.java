/*
 * Active configuration-set node that differs from ConfigSetRefNode only by reporting the section
 * name Simulink.ConfigSet.
 */
package jaltalio;

import org.apache.log4j.Logger;

public class ConfigSetNode extends ActiveConfigSetNode {
  public static final Logger LOGGER4 = Logger.getLogger(ConfigSetNode.class);
  
  public ConfigSetNode(ParsedElement pe) {
    super(pe);
  }

  @Override
  public String getSectionName() {
     return "Simulink.ConfigSet";
  }
}
