/*
 * Icon that paints a base checkbox icon and, when the checkbox's model is INDETERMINATE, fills its
 * inner area with the look and feel's CheckBox.darkShadow colour. Its size always matches the base
 * icon.
 */
package jaltalio;

import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

/**
 * Renders the tri-state icons.
 */
class TriStateIcon implements Serializable, Icon, UIResource {

   private final Icon baseIcon;
   final TriStateCheckBox checkBox;


   public TriStateIcon( TriStateCheckBox checkBox, Icon baseIcon )
   {
      this.checkBox = checkBox;
      this.baseIcon = baseIcon;
   }

   
   public void paintIcon( Component component, Graphics g, int offsetX, int offsetY )
   {
      baseIcon.paintIcon( component, g, offsetX, offsetY );
      
      CheckState state = checkBox.getStateModel().getState();
      if ( state == CheckState.INDETERMINATE )
      {
         // Drawn on a copy, so the colour change does not carry over into the caller's Graphics.
         Graphics g2 = g.create();
         g2.setColor( UIManager.getColor( "CheckBox.darkShadow" ) );
         // Inset of 3 pixels on each side: a 13 by 13 base icon gets a 7 by 7 square at offset (3,
         // 3).
         g2.fillRect( offsetX + 3, offsetY + 3, getIconWidth() - 6, getIconHeight() - 6 );
      }
   }


   public int getIconWidth()
   {
      return baseIcon.getIconWidth();
   }


   public int getIconHeight()
   {
      return baseIcon.getIconHeight();
   }

}
