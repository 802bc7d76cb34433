/*
 * Wizard dialog that shows a WizardModel's pages as cards, with a matching card header above and
 * Back, Next, Finish and Cancel buttons. setModel subscribes a DialogModelListener to the model
 * and showPage subscribes a NavigationRefresher to the current page, so model and page events come
 * back into showPage, rebuildPages, updateFinishState and updateNavState. A shared blank page
 * fills both card areas when there is no model or current page.
 */
package jaltalio;

import com.garravik.product.simmerge.gui.swing.dialogs.ButtonDialog;
import com.garravik.product.simmerge.gui.swing.dialogs.PageHeader;

import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

public class WizardDialog extends ButtonDialog {
   /**
    * Has no owner and an empty card name; its card is added on every rebuild.
    */
   static final WizardPage blankPage = new WizardPage((WizardModel)null, "", new JPanel());
   private final Action nextAction = new NextAction(this, "Next >");
   private final Action backAction = new BackAction(this, "< Back");
   private final Action finishAction = new FinishAction(this, "Finish");
   private final Action cancelAction = new CancelAction2(this, "Cancel");
   private final JButton finishButton;
   private final JPanel cardPanel;
   private final CardLayout cardLayout;
   private final WizardModelListener modelListener;
   private final PageListener pageListener;
   private final PageHeaderPanel headerPanel;
   /**
    * Null until setModel; package visible so the actions, listeners and header panel read it
    * directly.
    */
   WizardModel model;

   public WizardDialog(Window w, Dialog.ModalityType modality) {
      super(w, modality);
      this.finishButton = new JButton(this.finishAction);
      this.cardPanel = new JPanel();
      this.cardLayout = new CardLayout(5, 5);
      this.modelListener = new DialogModelListener(this);
      this.pageListener = new NavigationRefresher(this);
      // Built while model is still null, so its first set of cards is just the blank one.
      this.headerPanel = new PageHeaderPanel(this);
      this.ensureBuilt();
   }

   @Override
   protected PageHeader createHeader() {
      return this.headerPanel;
   }

   @Override
   protected JPanel createCenterPanel() {
      this.cardPanel.setLayout(this.cardLayout);
      // All three start disabled; updateNavState and updateFinishState enable them once a model
      // has a current page or is complete.
      this.nextAction.setEnabled(false);
      this.backAction.setEnabled(false);
      this.finishAction.setEnabled(false);
      return this.cardPanel;
   }

   @Override
   protected Collection createButtons() {
      ArrayList buttons = new ArrayList();
      buttons.add(new JButton(this.backAction));
      buttons.add(new JButton(this.nextAction));
      buttons.add(this.finishButton);
      buttons.add(new JButton(this.cancelAction));
      return buttons;
   }

   public void setModel(WizardModel model) {
      if (this.model != null) {
         this.model.removeListener(this.modelListener);
      }

      this.model = model;
      if (this.model != null) {
         this.model.addListener(this.modelListener);
      }

      // Cards are rebuilt before showPage picks one by name.
      this.rebuildPages();
      this.showPage((WizardPage)null);
      this.updateFinishState();
   }

   final void updateFinishState() {
      if (this.model != null && this.model.isComplete()) {
         this.finishAction.setEnabled(true);
         this.finishButton.requestFocusInWindow();
      } else {
         this.finishAction.setEnabled(false);
      }

   }

   /**
    * Moves the navigation listener from the old page to the new current page, so the shown page's
    * link changes update Back and Next.
    */
   void showPage(WizardPage oldPage) {
      if (oldPage != null) {
         oldPage.removeListener(this.pageListener);
      }

      if (this.model != null && this.model.getCurrentPage() != null) {
         WizardPage newPage = this.model.getCurrentPage();
         newPage.addListener(this.pageListener);
         // Body and header switch to the same card name, keeping them in step.
         this.cardLayout.show(this.cardPanel, newPage.cardName);
         this.headerPanel.showCard(newPage.cardName);
      } else {
         this.cardLayout.show(this.cardPanel, blankPage.cardName);
         this.headerPanel.showCard(blankPage.cardName);
      }

      this.updateNavState();
   }

   final void updateNavState() {
      if (this.model != null && this.model.getCurrentPage() != null) {
         WizardPage currentPage = this.model.getCurrentPage();
         // A first page with only a next link enables Next and disables Back.
         this.nextAction.setEnabled(currentPage.getNext() != null);
         this.backAction.setEnabled(currentPage.getPrevious() != null);
      } else {
         this.nextAction.setEnabled(false);
         this.backAction.setEnabled(false);
      }

   }

   final void rebuildPages() {
      this.cardPanel.removeAll();
      this.cardPanel.add(blankPage.component, blankPage.cardName);
      if (this.model != null) {
         Iterator iterator = this.model.getPages().iterator();

         while(iterator.hasNext()) {
            WizardPage page = (WizardPage)iterator.next();
            this.cardPanel.add(page.component, page.cardName);
         }
      }

      // The header is rebuilt too, so both card sets match the same pages.
      this.headerPanel.rebuildCards();
      // pack resizes the dialog to fit the new cards' preferred sizes.
      this.pack();
   }
}
