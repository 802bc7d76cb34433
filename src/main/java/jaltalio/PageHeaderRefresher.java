/*
 * Fills a page's header card on each content change, taking title, icon, description and side icon
 * from the page and, for each one the page leaves null, from its owning model instead.
 */
package jaltalio;

import javax.swing.Icon;

class PageHeaderRefresher implements PageListener {
   final PageHeaderPanel panel;

   PageHeaderRefresher(PageHeaderPanel panel) {
      this.panel = panel;
   }

   @Override
   public void onPreviousChanged(WizardPage page) {
   }

   @Override
   public void onNextChanged(WizardPage page) {
   }

   @Override
   public void onContentChanged(WizardPage page) {
      String title = page.getTitle() == null ? page.owner.getTitle() : page.getTitle();
      Icon image = page.getIcon() == null ? page.owner.getIcon() : page.getIcon();
      String description = page.getDescription() == null ? page.owner.getDescription() : page.getDescription();
      Icon sideIcon = page.getSideIcon() == null ? page.owner.getSideIcon() : page.getSideIcon();
      this.panel.setLabelText(page.cardName, title);
      this.panel.setLabelIcon(page.cardName, image);
      // Side icon and description go together into the card's detail area.
      this.panel.setLabelIconText(page.cardName, sideIcon, description);
   }
}
