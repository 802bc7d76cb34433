/*
 * One wizard page: a component shown under the card name, optional header values that override its
 * owning model's, and previous and next links that drive navigation. Every setter stores its
 * value, then notifies each listener in order, through onContentChanged for header values and
 * through onPreviousChanged or onNextChanged for links. link wires two pages in both directions.
 */
package jaltalio;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Icon;

public final class WizardPage {
   public final WizardModel owner;
   public final String cardName;
   public final Component component;
   /**
    * A list, so a listener added twice is called twice.
    */
   private final ArrayList listeners;
   private String title;
   private Icon icon;
   private String description;
   private Icon sideIcon;
   private WizardPage previous;
   private WizardPage next;

   /**
    * Either side may be null: link(a, null) clears only a's next link, link(null, b) only b's
    * previous.
    */
   public static void link(WizardPage previous, WizardPage next) {
      if (previous != null) {
         previous.setNext(next);
      }

      if (next != null) {
         next.setPrevious(previous);
      }

   }

   /**
    * owner may be null, as for the dialog's blank page.
    */
   public WizardPage(WizardModel owner, String cardName, Component component) {
      this.listeners = new ArrayList();
      // Null header values make the header fall back to the owner's values.
      this.title = null;
      this.icon = null;
      this.description = null;
      this.sideIcon = null;
      this.previous = null;
      this.next = null;
      this.owner = owner;
      this.cardName = cardName;
      this.component = component;
   }

   public void addListener(PageListener listener) {
      this.listeners.add(listener);
   }

   public void removeListener(PageListener listener) {
      this.listeners.remove(listener);
   }

   public String getTitle() {
      return this.title;
   }

   public void setTitle(String value) {
      this.title = value;
      // Listeners run after the store, so they read the new value.
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         PageListener listener = (PageListener)iterator.next();
         listener.onContentChanged(this);
      }

   }

   public Icon getIcon() {
      return this.icon;
   }

   public void setIcon(Icon value) {
      this.icon = value;
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         PageListener listener = (PageListener)iterator.next();
         listener.onContentChanged(this);
      }

   }

   public String getDescription() {
      return this.description;
   }

   public void setDescription(String value) {
      this.description = value;
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         PageListener listener = (PageListener)iterator.next();
         listener.onContentChanged(this);
      }

   }

   public Icon getSideIcon() {
      return this.sideIcon;
   }

   public void setSideIcon(Icon value) {
      this.sideIcon = value;
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         PageListener listener = (PageListener)iterator.next();
         listener.onContentChanged(this);
      }

   }

   public WizardPage getPrevious() {
      return this.previous;
   }

   public void setPrevious(WizardPage value) {
      // Only this side changes; use link to update the other page's next link too.
      this.previous = value;
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         PageListener listener = (PageListener)iterator.next();
         listener.onPreviousChanged(this);
      }

   }

   public WizardPage getNext() {
      return this.next;
   }

   public void setNext(WizardPage value) {
      this.next = value;
      // Listeners fire even when the value is unchanged.
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         PageListener listener = (PageListener)iterator.next();
         listener.onNextChanged(this);
      }

   }
}
