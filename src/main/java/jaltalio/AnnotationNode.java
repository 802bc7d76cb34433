package jaltalio;

import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * Text Annotation somewhere on a Simulink chart.
 */
public class AnnotationNode extends BaseNode {
  private static final Logger LOGGER6 = Logger.getLogger(AnnotationNode.class);

  public AnnotationNode(ParsedElement pe) {
    super(pe);
    // This node takes no parsed children; addChildren logs the ones found as unexpected.
    addChildren(pe.children, LOGGER6);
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
    // With no Name, or a Name without a value, the label is "Annotation".
    Attribute nameEntry = getNameEntry();
    if ((nameEntry == null) || (nameEntry.getValue() == null)) {
       return "Annotation";
    } else {
       // Newlines become spaces so a multi-line annotation fits on one label line.
       return formatText(nameEntry.getValue().toDisplayString().replaceAll("\\n", " "));
    }
  }

  @Override
  public String getKindName() {
     return "Annotation";
  }

  public Attribute getNameEntry() {
     return configSet.find("Name");
  }

  public Attribute getPositionEntry() {
    return configSet.find("Position");
  }

  @Override
  public String getSectionName() {
    return "Annotation";
  }

  /**
   * The system that holds the annotation.
   */
  public SystemNode getContainer() {
    return (SystemNode) getParent();
  }

  public String getDisplayName() {
    return getLabel();
  }

  /**
   * The system that holds the annotation.
   */
  public SystemNode getOwner() {
    return getContainer();
  }
}
