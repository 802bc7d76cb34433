package jaltalio;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

/*
 * Generic interface used to allow the script preset panel to switch between
 * panels for capturing file names/paths vs. entering actual commands.
 */
public abstract class ScriptSourcePanel extends JPanel {
  /**
   * Set the content of the panel, whatever that means in the context of the 
   * panel.
   * 
   * @param text the text to use for setting the panel's value
   */
  public abstract void setText(String text);
  
  /**
   * Get the current value of the panel.
   * @return the current value as a string
   */
  public abstract String getText();
  
  /**
   * Remove the specified change listener.
   * @param listener the change to remove
   */
  public abstract void removeChangeListener(ChangeListener listener);
  
  /**
   * Add a new change listener to this panel.
   * 
   * @param listener the listener to add
   */
  public abstract void addChangeListener(ChangeListener listener);
  
  /**
   * Get the panel's text component.
   * 
   * @return the underlying text component
   */
  public abstract JTextComponent getTextComponent();
}
