/*
 * Active configuration-set node for a configuration reference; it differs only by reporting the
 * section name Simulink.ConfigSetRef.
 */
package jaltalio;

import org.apache.log4j.Logger;

public class ConfigSetRefNode extends ActiveConfigSetNode {
  public static final Logger LOGGER5 = Logger.getLogger(ConfigSetRefNode.class);
  public ConfigSetRefNode(ParsedElement pe) {
    super(pe);
  }

  @Override
  public String getSectionName() {
     return "Simulink.ConfigSetRef";
  }
}
