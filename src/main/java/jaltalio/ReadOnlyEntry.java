/*
 * Leaf workspace entry that never has children. Adding one throws, and both child accessors return
 * the shared immutable empty set. Its text form is its name, its Name entry's display value and
 * its attribute list.
 */
package jaltalio;

import java.util.Collection;
import java.util.Collections;

import org.apache.log4j.Logger;

/**
 * A leaf node in the tree of the Base Workspace which can't be opened.
 */
public class ReadOnlyEntry extends ArrayVariable {
  private static final Logger LOGGER7 = Logger.getLogger(ReadOnlyEntry.class);

  public ReadOnlyEntry(ParsedElement pe) {
    super(pe);
  }

  @Override
  public void addChild(ConfigElement child) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean hasChildren() {
    return false;
  }

  @Override
  public Collection getChildren() {
    return Collections.EMPTY_SET;
  }

  @Override
  public Collection getAllChildren() {
    return Collections.EMPTY_SET;
  }

  @Override
  public String toString() {
    // getName2 throws UnsupportedOperationException when there is no Name attribute, so toString
    // does too.
    return getName2() + " - " + getNameEntry().getValue().toDisplayString() + ":" + configSet.toString();
  }

}
