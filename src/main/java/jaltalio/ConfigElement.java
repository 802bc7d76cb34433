package jaltalio;

import java.util.Collection;
import java.util.Set;

/**
 * A ConfigElement is a logical node in a Simulink model element tree.
 * 
 */
public interface ConfigElement extends Orderable, Element2 {

  /**
   * Gets the parent logical element of this, or null.
   * @return the parent logical element of this, or null
   */
  ConfigElement getParent();

  /**
   * The identifying SectionName, generally associated with the configSet beneath this.
   */
  String getSectionName();

  /**
   * Returns the attributes of this element.
   *
   * @return the attributes of this element
   */
  AttributeList getConfigSet();

  /**
   * The names of the attributes in this element's own ConfigSet.
   */
  Set getKeys();

  /**
   * Indicates whether this ConfigElement has any children to display in a tree.
   *
   * @return whether this ConfigElement has any children to display in a tree
   */
  boolean hasChildren();

  /**
   * Gets display-ready ConfigElements that this node contains.
   *
   * @return the display-ready logical ConfigElements this node contains
   */
  Collection getChildren();

  /**
   * In the shown nodes, a true result makes hasChildren true for most nodes and adds
   * getOwnChildren to their children.
   */
  boolean isFixed();

  /**
   * The children that subclasses add to getChildren and getAllChildren when the node is fixed.
   */
  Collection getOwnChildren();

  /**
   * Gets all of the children of this element.
   *
   * @return all of the children
   */
  Collection getAllChildren();

  /**
   * Gets a label for this ConfigElement. It does not need to be unique among siblings.
   *
   * @return a label for this ConfigElement
   */
  String getLabel();

  /**
   * Return a name identifying this element.
   * By default, this is the value of a "Name" attribute.
   * <p/>
   * Subclasses which can have multiple names should override this.
   *
   * @throws UnsupportedOperationException when there is no "Name" attribute in the configSet
   */
  String getName2();

  /**
   * Gets the kind of this ConfigElement.
   *
   * @return the kind name of the ConfigElement
   */
  String getKindName();

  /**
   * @return all of the notes attached to this element.
   */
  Collection getNotes();

  /**
   * Adds a note to this element.
   *
   * @param child the note to add
   */
  void addNote(Edge child);

  /**
   * Redeclared so that implementations state their equality; ConfigNode uses identity.
   */
  @Override
  boolean equals(Object obj);

  @Override
  int hashCode();

  /**
   * Adds an Element as a child of this.
   *
   * @param child the child to add
   */
  void addChild(ConfigElement child);

  /**
   * Attach this to a model forest.
   *
   * @param mt the model forest this node belongs to.
   */
  void setModelForest(Chart mt);

  /**
   * @return the model forest this node belongs to.
   */
  Chart getModelForest();

  /**
   * Sets the parent of this.
   *
   * @param parent the new parent to be set
   */
  void setParent(ConfigElement parent);

  /**
   * Sets the table searched for attributes this element lacks; some nodes refuse it.
   */
  void setLookup(ChildLookup lookup);

  /**
   * True when the element is shown beside its parent rather than on its own tree row.
   */
  boolean isInlineNode();
}
