/*
 * Keeps a set of components that are shown or hidden together: add and register insert into a
 * HashSet, so a component is held once, and setVisible passes one flag to every member in no fixed
 * order.
 */
package jaltalio;

import java.awt.Component;
import java.util.HashSet;
import java.util.Iterator;

public class ComponentVisibilityGroup {
   private final HashSet components = new HashSet();

   public boolean register(Component cmp) {
      return this.components.add(cmp);
   }

   public void add(Component cmp) {
      register(cmp);
   }

   public void setVisible(boolean visible) {
      setAllVisible(visible);
   }

   public void setAllVisible(boolean visible) {
      Iterator iterator = this.components.iterator();

      while(iterator.hasNext()) {
         Component component = (Component)iterator.next();
         component.setVisible(visible);
      }

   }
}
