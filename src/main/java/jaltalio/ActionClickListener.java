/*
 * Turns mouse clicks into action calls: each click builds an ActionEvent whose source is the owner
 * and whose command is the action's Name value, then runs the action directly.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;

/**
 * Executes a given action on mouse clicks.
 */
class ActionClickListener extends MouseAdapter {
  final AbstractAction action;
  final ActionSource owner;

  ActionClickListener(ActionSource owner, AbstractAction action) {
    this.owner = owner;
    this.action = action;
  }
  
  @Override
  public void mouseClicked(MouseEvent e) {
    ActionEvent actionEvent = 
      new ActionEvent(owner, e.getID(), (String)action.getValue("Name"));
    action.actionPerformed(actionEvent);
  }
}
