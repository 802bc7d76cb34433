package jaltalio;

import java.util.Collection;
import java.util.Map;

import lombok.SneakyThrows;
import org.apache.log4j.Logger;

/**
 * Models a ActiveConfigSet's Simulink.ConfigSet and Simulink.ConfigSetRef objects.
 */
public abstract class ActiveConfigSetNode extends ConfigEntry implements MapApplier {
   public static final Logger LOGGER3 = Logger.getLogger(ActiveConfigSetNode.class);  

  public ActiveConfigSetNode(ParsedElement pe) {
    super(pe);
    // This node takes no parsed children; addChildren logs the ones found as unexpected.
    addChildren(pe.children, LOGGER3);  
  }

  @Override
  public void addChild(ConfigElement child) {
    throw new UnsupportedOperationException();
  }

  /**
   * Replaces the $ObjectID link with the object to which it refers.
   *
   */
  @Override
  @SneakyThrows
  public void apply(Map objIDMap) {
    Attribute objIDAttr = configSet.find("$ObjectID");
    if (objIDAttr != null) {
       // redirect this link.
       int objID = ((NumericValue)objIDAttr.getValue()).value.intValue();
       // The ID is boxed to Integer, so the map must be keyed by Integer for this lookup to match.
       SimulinkObject obj = (SimulinkObject)objIDMap.get(objID);
       // An ID missing from the map leaves the attribute holding its number.
       if (obj != null) objIDAttr.setValue(new NumericValue2(obj));
    } else {
       // Thrown unchecked through @SneakyThrows, though apply declares no exception.
       throw new ParseException2("$ObjectID reference attribute not found in ActiveConfigurationSet");  
    }
  }

  /**
   * The configuration set that the $ObjectID link refers to once apply has run, else null.
   */
  public SimulinkObject getReferenced() {
    Attribute objIDAttr = configSet.find("$ObjectID");
    if (objIDAttr != null && objIDAttr.getValue() instanceof NumericValue2) {
      return ((NumericValue2) objIDAttr.getValue()).numeric;
    }
    return null;
  }

  /**
   * Not always false.
   */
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
    return "Active " + getSectionName();
  }

  @Override
  public String getKindName() {
    return "ConfigurationParameter";
  }
}
