/*
 * Key action bound under "released"; it goes through toggleAndFire, so keys and clicks share one
 * toggle path.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Toggles the checkbox model.
 */
class ToggleAction extends AbstractAction {

   final TriStateCheckBox checkBox;

   
   ToggleAction( TriStateCheckBox checkBox )
   {
      this.checkBox = checkBox;
   }


   public void actionPerformed( ActionEvent actionEvent )
   {
      checkBox.toggleAndFire();
   }

}
