/*
 * Checkbox driven by a TriStateButtonModel: clicks and the released key both go through
 * toggleAndFire, which cycles the model and fires an action event, while a custom icon draws the
 * indeterminate mark over the Windows checkbox icon. The empty addMouseListener override blocks
 * the usual mouse handling, so the ToggleOnClickListener added through super is the mouse handler
 * the constructor sets up. Focusability follows the model's enabled flag through
 * FocusOnEnableListener.
 */
package jaltalio;

import com.sun.java.swing.plaf.windows.WindowsIconFactory;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseListener;

import javax.swing.ActionMap;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ActionMapUIResource;

/**
 * Checkbox that supports a third state (indeterminate), in addition to checked and clear.
 */
public final class TriStateCheckBox extends JCheckBox {

   /**
    * Attached only when a TriStateButtonModel is installed through setModel.
    */
   private final ChangeListener modelListener = new FocusOnEnableListener(this);


   public TriStateCheckBox()
   {
      this( null );
   }
   
   
   public TriStateCheckBox( String text )
   {
      this( text, null, CheckState.DESELECTED );
   }
   
   
   public TriStateCheckBox( String text, Icon icon, CheckState state )
   {
      super( text, icon );
      
      setModel( new TriStateButtonModel( state ) );
      // Calling super bypasses the blocking override below, so this listener is actually
      // registered.
      super.addMouseListener( new ToggleOnClickListener(this) );
      
      // Replaces the UI's key actions: "released" toggles, and "pressed" maps to null so pressing
      // the key itself does nothing.
      ActionMap am = new ActionMapUIResource();
      am.put( "released", new ToggleAction(this) );
      am.put( "pressed", null );
      SwingUtilities.replaceUIActionMap( this, am );
      
      // Uses the Windows look-and-feel checkbox icon as the base whatever look and feel is
      // installed.
      setIcon( new TriStateIcon( this, WindowsIconFactory.getCheckBoxIcon() ) );
   }

   
   public CheckState getState()
   {
      return getStateModel().getState();
   }
   
   
   public void setState( CheckState state )
   {
      getStateModel().setState( state );
   }
   
   
   public void setModel( ButtonModel model )
   {
      super.setModel( model );
      
      // Other model types are accepted but get no focus listener, and getStateModel would then
      // throw ClassCastException.
      if ( this.model instanceof TriStateButtonModel )
         this.model.addChangeListener( modelListener );
   }
   
   
   /**
    * Drops every listener passed to this method, including any the look-and-feel delegate adds, so
    * they cannot arm or press the button.
    */
   public void addMouseListener( MouseListener l )
   {
      // We need this empty to block setting the original listener
   }
   

   protected void toggleAndFire()
   {
      // A disabled box ignores both clicks and keys.
      if ( !getModel().isEnabled() )
         return;
         
      grabFocus();
      getStateModel().toggle();
      
      int modifiers = 0;
      // Copies modifier keys from the event being dispatched, so listeners see, for example, Shift
      // on a shift-click; with no such event the modifiers stay 0.
      AWTEvent currentEvent = EventQueue.getCurrentEvent();
      if ( currentEvent instanceof InputEvent )
         modifiers = ( (InputEvent)currentEvent ).getModifiers();
      else if ( currentEvent instanceof ActionEvent )
         modifiers = ( (ActionEvent)currentEvent ).getModifiers();
         
      // The action command is the checkbox text.
      fireActionPerformed( new ActionEvent( this, 
                                            ActionEvent.ACTION_PERFORMED, 
                                            getText(), 
                                            System.currentTimeMillis(), 
                                            modifiers ) );
   }
   
   
   public TriStateButtonModel getStateModel()
   {
      return (TriStateButtonModel)super.getModel();
   }

}
