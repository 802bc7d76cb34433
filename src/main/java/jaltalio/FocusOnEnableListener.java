/*
 * Keeps a tri-state checkbox focusable only while its button model is enabled, checking again on
 * every model change event.
 */
package jaltalio;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Prevents focus when disabled.
 */
class FocusOnEnableListener implements ChangeListener {

   final TriStateCheckBox checkBox;

   
   FocusOnEnableListener( TriStateCheckBox checkBox )
   {
      this.checkBox = checkBox;
   }


   public void stateChanged( ChangeEvent changeEvent )
   {
      checkBox.setFocusable( checkBox.getModel().isEnabled() );
   }

}
