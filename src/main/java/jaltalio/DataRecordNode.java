/*
 * Models one DataRecord leaf labelled by its Tag attribute, formatted for display, or by
 * "DataRecord" when there is no Tag. Its display children come only from getOwnChildren and exist
 * only when isFixed holds. Tag and Data are read directly from its own attributes, without the
 * lookup.
 */
package jaltalio;

import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * One DataRecord, labelled by its Tag attribute.
 */
public class DataRecordNode extends ConfigEntry {
  private static final Logger LOGGER10 = Logger.getLogger(DataRecordNode.class);

  public DataRecordNode(ParsedElement pe) {
    super(pe);
    // This node takes no parsed children; addChildren logs the ones found as unexpected.
    addChildren(pe.children, LOGGER10);
  }

  @Override
  public void addChild(ConfigElement child) {
    // Adding a child throws; parsed children go only through the constructor's addChildren call.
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
    Attribute textEntry = getTagEntry();
    if (textEntry == null) {
       return "DataRecord";
    } else {
       // Unlike the annotation label, newlines are not replaced before formatting.
       return formatText(textEntry.getValue().toDisplayString());
    }
  }

  @Override
  public String getKindName() {
    return "DataRecord";
  }

  public Attribute getTagEntry() {
     return configSet.find("Tag");
  }

  public Attribute getDataEntry() {
    return configSet.find("Data");
  }

  @Override
  public String getSectionName() {
    return "DataRecord";
  }
}
