package jaltalio;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * ConfigNode is an abstract Node class that models individual nodes in the
 * Simulink Configuration Set model. By default, the parent of the Node is null.
 */
public abstract class ConfigNode extends IndexedNode implements ConfigElement {

  private static final Logger LOGGER = Logger.getLogger(ConfigNode.class);

  /**
   * The parent element of this ConfigElement, or null if there is none.
   */
  protected ConfigElement parent = null;

  /**
   * The model forest of which this node is a part.
   */
  private Chart modelForest;

  /**
   * ConfigSet attributes for this element.
   */
  protected final AttributeList configSet;

  // Created lazily, since most nodes never get any.
  private List children = null;

  public ConfigNode(ParsedElement pe) {
    // An element with no attributes shares AttributeList.empty() instead of a new list.
    this(pe.attributes.isEmpty() ? AttributeList.empty() : new AttributeList(pe.attributes), pe.startOffset);
  }

  /**
   * The list is kept as given, not copied, so later changes to it show through getConfigSet.
   */
  public ConfigNode(AttributeList configSet, int startOffset) {
    super(startOffset);
    this.configSet = configSet;
  }

  /**
   * Returns the attribute with the given name directly inside of
   * this element's ConfigSet, or null if there is no such.
   */
  public Attribute getOwnEntry(String name) {
    return configSet.find(name);
  }

  @Override
  public AttributeList getConfigSet() {
    return configSet;
  }

  @Override
  public Set getKeys() {
    return configSet.names();
  }

  /**
   * Return a name identifying this element.
   * By default, this is the value of a "Name" attribute.
   * <p/>
   * Subclasses which can have multiple names should override this.
   *
   * @throws UnsupportedOperationException when there is no "Name" attribute in the configSet
   */
  @Override
  public String getName2() {
    // Only this element's own attributes are searched; no lookup fallback applies here.
    Attribute nameAttr = configSet.find("Name");
    if (nameAttr != null) {
      String ret = nameAttr.getValue().toDisplayString();
      return ret;
    } else {
      String sectionName = getSectionName();
      // The placeholder keeps the exception message readable when a subclass has no section name.
      if (sectionName == null) sectionName = "[null]";
      throw new UnsupportedOperationException("\"" + sectionName + "\" section does not have a Name attribute");
    }
  }

  /**
   * The Name attribute when there is one, else the label.
   */
  @Override
  public String getName() {
    try {
      return getName2();
    } catch (UnsupportedOperationException e) {
      return getLabel();
    }
  }

  @Override
  public AttributeList getAttributes() {
    return configSet;
  }

  @Override
  public boolean isSkipped() {
    return false;
  }

  @Override
  public String toString() {
    // Print the kv pairs in my value list
    StringBuilder sb;
    sb = new StringBuilder(getSectionName() + " {\n");
    // Sorted by name so the output does not depend on insertion order.
    for (Attribute attr : (List<Attribute>) configSet.sortedByName()) {
      sb.append("  ").append(attr.getName()).append("\t\t").append(attr.getValue().toDisplayString()).append("\n");
    }
    sb.append("}");
    return sb.toString();
  }

  /**
   * The parent and child arguments hide the parent field. A failure reading any name or label is
   * logged, and the message still goes out with nulls for the parts not read.
   */
  protected void logUnexpectedChild(Logger logger, ConfigElement parent, ConfigElement child, String cause) {
    String parentSectionName = null;
    String parentLabel = null;
    String childSectionName = null;
    String childLabel = null;
    try {
      parentSectionName = parent.getSectionName();
      parentLabel = parent.getLabel();
      childSectionName = child.getSectionName();
      childLabel = child.getLabel();
    } catch (Exception e) {
      logger.error("Unable to get section or label for element. ", e);
    }
    String msg = "Unexpected child.\n\t Parent section: " + parentSectionName + "\n\t Parent label: " + parentLabel +
                 "\n\t Child section: " + childSectionName + "\n\t Child label: " + childLabel;
    if (cause != null) msg += "\nCaused by: " + cause;
    logger.error(msg);
  }

  /**
   * @return the notes attached to this node, or an empty list if there are none
   */
  @Override
  public Collection getNotes() {
    // A node with no notes returns the shared immutable empty list, so callers must not add to the
    // result.
    return children == null ? Collections.EMPTY_LIST : children;
  }

  @Override
  public void addNote(Edge child) {
    // Capacity 1, since a node that gets notes usually gets only a few.
    if (children == null) children = new ArrayList(1);
    children.add(child);
  }

  /**
   * Sets the parent logical element of this.
   */
  @Override
  public void setParent(ConfigElement parent) {
    // The parent is still replaced; the warning only flags a second assignment.
    if (this.parent != null) LOGGER.warn("Setting parent on object which already has one");
    this.parent = parent;
  }

  /**
   * Replaces the parent without the warning that setParent gives.
   */
  public void setParentQuietly(ConfigElement parent) {
    this.parent = parent;
  }

  @Override
  public ConfigElement getParent() {
    return parent;
  }

  /**
   * Returns the previously-set model forest for this node, or null if there is none.
   *
   * @return the previously-set model forest for this node, or null if there is none.
   */
  @Override
  public Chart getModelForest() {
    return modelForest;
  }

  /**
   * Sets the model forest for this node.
   * Prints a warning if a modelForest was already set.
   */
  @Override
  public void setModelForest(Chart modelTree) {
    if (this.modelForest != null) LOGGER.warn("Setting modelForest on object which already has one");
    this.modelForest = modelTree;
  }

  /**
   * Gets the character set used for strings and text in the model forest this node belongs to.
   *
   * @return the character set used for strings and text in our model forest
   */
  public Charset getCharset() {
    // Throws NullPointerException if setModelForest has not been called yet.
    return modelForest.getCharset();
  }

  /**
   * Identity equality keeps two nodes with the same attributes distinct, for example in hash sets.
   */
  @Override
  public boolean equals(Object obj) {
    // Equality of ConfigNode is object-identity, not structural
    return this == obj;
  }

  @Override
  public int hashCode() {
    // Kept consistent with identity equals, as long as the superclass hashCode is identity based.
    return super.hashCode();
  }

  /**
   * Indicates if this should be displayed inline next to its parent (rather
   * than in a tree with its own row).
   *
   * @return yes, if it is internal
   */
  @Override
  public boolean isInlineNode() {
    // These kinds always show inline, whatever their parent is.
    if (this instanceof StateflowElement ||
        this instanceof TextNode2 ||
        this instanceof PortElement ||
        this instanceof ListTypeNode ||
        this instanceof LinkDataNode ||
        this instanceof DialogParametersNode ||
        this instanceof MaskContainer) {
      return true;
    }
    // An AnnotationItem shows inline only under a MaskContainer or a BlockNode2.
    if (this instanceof AnnotationItem && (getParent() instanceof MaskContainer)) return true;
    if (this instanceof AnnotationItem && (getParent() instanceof BlockNode2)) return true;
    return false;
  }

  /**
   * Each part is logged on its own, so one failing call does not stop the others.
   */
  protected void logTreeNodeInfo(Transition tn) {
    try {
      LOGGER.info("tn: " + tn.toString());
    } catch (Exception e) {
      LOGGER.warn("Exception while calling tn.toString().", e);
    }

    try {
      LOGGER.info("tn chart name: " + tn.getModel().getName2());
    } catch (Exception e) {
      LOGGER.warn("Exception while calling tn.getChart().getName().", e);
    }

    try {
      LOGGER.info("tn chart: " + tn.getModel().toString());
    } catch (Exception e) {
      LOGGER.warn("Exception while calling tn.getChart().toString().", e);
    }
  }

  /**
   * Formats the given text for display.
   */
  protected String formatText(String text) {
    return TextFormatter.format(text);
  }

}
