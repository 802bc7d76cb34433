/*
 * Abstract base for a wizard: it holds the page set, the current page, a completion flag and
 * header defaults that pages fall back on. Subclasses add pages, choose the current page and set
 * completion through protected methods, each notifying every listener; goNext and goBack follow
 * the current page's links, and finish and cancel are left to subclasses.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.Icon;

public abstract class WizardModel {
   /**
    * A list, so a listener added twice is notified twice.
    */
   private final ArrayList listeners = new ArrayList();
   /**
    * A set, so a page added twice is held once and getPages has no fixed order.
    */
   private final HashSet pages = new HashSet();
   private WizardPage currentPage = null;
   private boolean complete = false;
   private String title = null;
   private Icon icon = null;
   private Icon sideIcon = null;
   private String description = null;

   public void addListener(WizardModelListener listener) {
      this.listeners.add(listener);
   }

   public void removeListener(WizardModelListener listener) {
      this.listeners.remove(listener);
   }

   protected void addPages(Collection newPages) {
      this.pages.addAll(newPages);
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         WizardModelListener listener = (WizardModelListener)iterator.next();
         listener.onPagesChanged(this);
      }

   }

   public Collection getPages() {
      return new ArrayList(this.pages);
   }

   public WizardPage getCurrentPage() {
      return this.currentPage;
   }

   protected void setCurrentPage(WizardPage value) {
      // Checked before any change, so a rejected page leaves the state and listeners untouched.
      if (!this.pages.contains(value)) {
         throw new IllegalArgumentException("requested page is not part of the page set");
      } else {
         // The old page goes to listeners so they can detach from it, as WizardDialog.showPage
         // does.
         WizardPage oldPage = this.currentPage;
         this.currentPage = value;
         Iterator iterator = this.listeners.iterator();

         while(iterator.hasNext()) {
            WizardModelListener listener = (WizardModelListener)iterator.next();
            listener.onPageChanged(this, oldPage);
         }

      }
   }

   public void goNext() {
      // Does nothing on a page without a next link or when no page is current.
      if (this.currentPage != null && this.currentPage.getNext() != null) {
         this.setCurrentPage(this.currentPage.getNext());
      }

   }

   public void goBack() {
      if (this.currentPage != null && this.currentPage.getPrevious() != null) {
         this.setCurrentPage(this.currentPage.getPrevious());
      }

   }

   public boolean isComplete() {
      return this.complete;
   }

   protected void setComplete(boolean value) {
      this.complete = value;
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         WizardModelListener listener = (WizardModelListener)iterator.next();
         listener.onCompleteChanged(this);
      }

   }

   public String getTitle() {
      return this.title;
   }

   public void setTitle(String value) {
      this.title = value;
   }

   public Icon getIcon() {
      return this.icon;
   }

   public void setIcon(Icon value) {
      this.icon = value;
   }

   public Icon getSideIcon() {
      return this.sideIcon;
   }

   public String getDescription() {
      return this.description;
   }

   public abstract void finish();

   public abstract void cancel();
}
