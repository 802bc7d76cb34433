/*
 * Catch-all node that ConfigEntry.create builds for parsed elements without a $ObjectID attribute.
 * It uses the parsed element's type as both label and section name. It keeps every parsed child
 * without checking its kind and sets itself as each child's parent. hasChildren, getChildren and
 * getAllChildren all read the same list.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class GenericConfigNode extends ConfigEntry implements ParameterItem {
   private final String name;
   private static final Logger LOGGER13 = Logger.getLogger(GenericConfigNode.class);
   private Collection children4;

   public GenericConfigNode(ParsedElement pe) {
      super(pe);
      // Must be set before the loop below, since addChild adds to it.
      children4 = new ArrayList(0);
      name = pe.type;
      for (Iterator itr = pe.children.iterator(); itr.hasNext();) {
         addChild((ConfigElement)itr.next());
      }
   }

   @Override
   public void addChild(ConfigElement child) {
      children4.add(child);
      child.setParent(this);
   }

   @Override
   public boolean hasChildren() {
      return !children4.isEmpty();
   }

   @Override
   public Collection getChildren() {
      // Returns the live list, not a copy.
      return children4;
   }

   @Override
   public Collection getAllChildren() {
      return children4;
   }

   @Override
   public String getLabel() {
      return name;
   }

   @Override
   public String getKindName() {
      return "ConfigurationParameter";
   }

   @Override
   public String getSectionName() {
      return name;
   }
}
