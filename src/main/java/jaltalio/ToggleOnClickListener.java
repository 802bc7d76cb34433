/*
 * Toggles the checkbox when a mouse button is released over it; releasing outside its bounds
 * cancels the click.
 */
package jaltalio;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Performs toggle on click gestures.
 */
class ToggleOnClickListener extends MouseAdapter {

   final TriStateCheckBox checkBox;

   
   ToggleOnClickListener( TriStateCheckBox checkBox )
   {
      this.checkBox = checkBox;
   }


   public void mouseReleased( MouseEvent me )
   {
      Point mousePoint = me.getPoint();
      // The point is in the checkbox's own coordinates, which is what contains expects.
      if ( checkBox.contains( mousePoint ) )
         checkBox.toggleAndFire();
   }

}
