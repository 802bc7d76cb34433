/*
 * Button model that stores a CheckState and keeps the inherited selected flag equal to whether the
 * state is SELECTED. Armed and pressed changes are ignored, so the usual button press logic cannot
 * toggle it; toggle cycles it instead, turning SELECTED into DESELECTED and any other state into
 * SELECTED.
 */
package jaltalio;

import java.awt.event.ItemEvent;

import javax.swing.JToggleButton;

/**
 * Model for a tri-state button or other component.
 */
public class TriStateButtonModel extends JToggleButton.ToggleButtonModel {

   /**
    * Main record of the state; the inherited selected flag is derived from it.
    */
   private CheckState state = CheckState.DESELECTED;
   
   
   public TriStateButtonModel( CheckState state )
   {
      setState( state );
   }
   
   
   public TriStateButtonModel()
   {
      this( CheckState.DESELECTED );
   }
   

   public void setEnabled( boolean b )
   {
      super.setEnabled( b );
      updateSelected();
   }

   
   public void setSelected( boolean b )
   {
      setState( b ? CheckState.SELECTED : CheckState.DESELECTED );
   }

   
   public void setArmed( boolean b )
   {
   }

   
   public void setPressed( boolean b )
   {
   }

   
   void toggle()
   {
      // INDETERMINATE and DESELECTED both become SELECTED.
      CheckState newState = CheckState.SELECTED;
      if ( this.state == CheckState.SELECTED )
         newState = CheckState.DESELECTED;

      setState( newState );
   }
   
   
   public void setState( CheckState state )
   {
      this.state = state;
      updateSelected();
      
      // SELECTED and DESELECTED fire events through super.setSelected when the flag changes, but
      // INDETERMINATE can leave the flag unchanged at false, so its events are fired here, and
      // only while enabled.
      if ( state == CheckState.INDETERMINATE )
      {
         if ( isEnabled() )
         {
            fireStateChanged();
            // state change 3 is neither SELECTED nor DESELECTED
            fireItemStateChanged( new ItemEvent( this, ItemEvent.ITEM_STATE_CHANGED, this, 3 ) );
         }
      }
   }

   
   private void updateSelected()
   {
      // super.setSelected fires change and item events only when the flag actually flips.
      super.setSelected( state == CheckState.SELECTED );
   }
   
   
   public CheckState getState()
   {
      return state;
   }

}
