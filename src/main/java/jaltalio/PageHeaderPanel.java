/*
 * Wizard header holding one MessagePanel card per page, keyed by card name in a CardLayout, plus a
 * blank card. rebuildCards recreates the cards from the model's pages and subscribes a shared
 * PageHeaderRefresher to each; showCard flips to the card the dialog shows. The inherited setText,
 * setIcon and setIconText target the current page's card, or the blank one when there is no model
 * or current page.
 */
package jaltalio;

import com.garravik.product.simmerge.gui.swing.dialogs.MessagePanel;
import com.garravik.product.simmerge.gui.swing.dialogs.PageHeader;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Icon;

class PageHeaderPanel extends PageHeader {
   private final HashMap labels = new HashMap();
   private final CardLayout cardLayout = new CardLayout();
   private final PageListener contentListener;
   final WizardDialog dialog;

   public PageHeaderPanel(WizardDialog dialog) {
      this.contentListener = new PageHeaderRefresher(this);
      // dialog must be set before rebuildCards, which reads dialog.model; from WizardDialog's
      // constructor the model is still null, so only the blank card is built.
      this.dialog = dialog;
      this.setBackground((Color)null);
      this.setBorder(BorderFactory.createEmptyBorder());
      this.setLayout(this.cardLayout);
      this.rebuildCards();
   }

   /**
    * The card must exist; an unknown name gives null from the map and a NullPointerException.
    */
   public void setLabelText(String cardName, String text) {
      ((MessagePanel)this.labels.get(cardName)).setTitle(text);
   }

   public void setLabelIcon(String cardName, Icon image) {
      ((MessagePanel)this.labels.get(cardName)).setEndIcon(image);
   }

   public void setLabelIconText(String cardName, Icon image, String text) {
      ((MessagePanel)this.labels.get(cardName)).setDetail(image, text);
   }

   final void showCard(String cardName) {
      this.cardLayout.show(this, cardName);
   }

   final void rebuildCards() {
      // Unsubscribe first because page listener lists accept duplicates, so re-adding below would
      // otherwise notify twice.
      if (this.dialog.model != null) {
         Iterator iterator = this.dialog.model.getPages().iterator();

         while(iterator.hasNext()) {
            WizardPage page = (WizardPage)iterator.next();
            page.removeListener(this.contentListener);
         }
      }

      this.removeAll();
      this.labels.clear();
      this.labels.put(WizardDialog.blankPage.cardName, new MessagePanel());
      this.add((Component)this.labels.get(WizardDialog.blankPage.cardName), WizardDialog.blankPage.cardName);
      if (this.dialog.model != null) {
         Iterator iterator = this.dialog.model.getPages().iterator();

         while(iterator.hasNext()) {
            WizardPage page = (WizardPage)iterator.next();
            this.labels.put(page.cardName, new MessagePanel());
            this.add((Component)this.labels.get(page.cardName), page.cardName);
            // Fills the new card right away, before subscribing, so it shows current values
            // without waiting for a change.
            this.contentListener.onContentChanged(page);
            page.addListener(this.contentListener);
         }
      }

   }

   private String currentCardName() {
      return this.dialog.model != null && this.dialog.model.getCurrentPage() != null ? this.dialog.model.getCurrentPage().cardName : WizardDialog.blankPage.cardName;
   }

   @Override
   public void setText(String text) {
      this.setLabelText(this.currentCardName(), text);
   }

   @Override
   public void setIconText(Icon image, String text) {
      this.setLabelIconText(this.currentCardName(), image, text);
   }

   @Override
   public void setIcon(Icon image) {
      this.setLabelIcon(this.currentCardName(), image);
   }
}
