/*
 * Models an EnumStrPairs section, which CustomPropertyNode keeps as its single enum-pairs child.
 * Its display children come only from getOwnChildren and exist only when isFixed holds. Its label,
 * kind and section name are fixed strings.
 */
package jaltalio;

import java.util.Collection;

import org.apache.log4j.Logger;

public class EnumStrPairsNode extends ConfigEntry {
   public static final Logger LOGGER12 = Logger.getLogger(EnumStrPairsNode.class);

   public EnumStrPairsNode(ParsedElement pe) {
      super(pe);
      // This node takes no parsed children; addChildren logs the ones found as unexpected.
      addChildren(pe.children, LOGGER12);
   }

   @Override
   public void addChild(ConfigElement child) {
      throw new UnsupportedOperationException();
   }

   @Override
   public boolean hasChildren() {
      return isFixed();
   }

  @Override
  public Collection getChildren() {
     return getOwnChildren();
  }

  @Override
  public Collection getAllChildren() {
    return getOwnChildren();
  }

  @Override
  public String getLabel() {
     return "EnumStrPairs";
  }

  @Override
  public String getKindName() {
     return "ConfigurationParameter";
  }

  @Override
  public String getSectionName() {
    return "EnumStrPairs";
 }
}
