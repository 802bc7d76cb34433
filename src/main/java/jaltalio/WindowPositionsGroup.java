/*
 * A preferences group with two buttons, one opening the window position dialog and one restoring
 * the default layout. The dialog and its bindings exist only after load, so resetToDefaults and
 * save need load to have run first. Both position keys are bound to the same dialog, and
 * WindowBoundsSetter uses the key to choose target or contrib bounds.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

@SuppressWarnings("rawtypes")
public class WindowPositionsGroup extends PreferencesGroup {
  
  private final Window window;
  
  /**
   * Null until load; each load replaces it with a new dialog built from the stored positions.
   */
  WindowPositionDialog windowPositions;
  
  static ValueSetter windowBoundsSetter = new WindowBoundsSetter();

  protected WindowPositionsGroup(Window parentWindow) {
    super(LocalizedMessages.getMessage(MessageKey.prefgroup_layout_title));
    window = parentWindow;
    
    getContentPanel().setLayout(new GridBagLayout());
    
    JButton editWindowPositionsButton = new JButton(LocalizedMessages.
        getMessage(MessageKey.prefgroup_layout_window_pos_button));
    editWindowPositionsButton.setToolTipText(LocalizedMessages.
        getMessage(MessageKey.tooltip_pref_set_window_positions));
    editWindowPositionsButton.addActionListener(new SaveWindowPositionsListener(this));
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.NORTHWEST;
    getContentPanel().add(editWindowPositionsButton, c);  
    
    JButton restoreWindowPositionsButton = new JButton(LocalizedMessages.
        getMessage(MessageKey.btn_restore_default_window_positions));
    restoreWindowPositionsButton.setToolTipText(LocalizedMessages.
        getMessage(MessageKey.tooltip_pref_restore_window_positions));
    restoreWindowPositionsButton.addActionListener(new RestoreWindowPositionsListener(this));
    c = new GridBagConstraints();
    c.anchor = GridBagConstraints.NORTHWEST;
    getContentPanel().add(restoreWindowPositionsButton, c);
    
    c = new GridBagConstraints();
    c.weightx = 1.0;
    // Horizontal glue with weightx 1 takes the spare width, keeping both buttons at the left.
    getContentPanel().add(Box.createHorizontalGlue(), c);
  }
  
  @Override
  public void save() {
    // The dialog's target bounds go to the target position and its contrib bounds to the contrib
    // position.
    SimDiffPreferences.getInstance().setTargetWindowPosition(windowPositions.getTargetBounds());
    SimDiffPreferences.getInstance().setContribWindowPosition(windowPositions.getContribBounds());
  }

  @Override
  public void load() {
    final WindowLayout wl = new WindowLayout(window.getGraphicsConfiguration());
    windowPositions = new WindowPositionDialog(SwingUtilities.getWindowAncestor(this),
        SimDiffPreferences.getInstance().getTargetWindowPosition(wl),
        SimDiffPreferences.getInstance().getContribWindowPosition(wl));
    // Registered here, not in the constructor, because the dialog exists only now; registering
    // again binds the keys to the new dialog.
    registerBindings();
  }

  @Override
  public void resetToDefaults() {
    // Uses this panel's graphics configuration, while load uses the parent window's.
    final WindowLayout wl = new WindowLayout(getGraphicsConfiguration());
    // The default layout puts the target window top right and the contrib window bottom right.
    windowPositions.setTargetBounds(wl.getTopRightBounds());
    windowPositions.setContribBounds(wl.getBottomRightBounds());
    SimDiffPreferences.getInstance().documentWindowPosition.reset();
    SimDiffPreferences.getInstance().mainDividerLocationFromBottom.reset();
    if (window instanceof MergeWindow) {
      MergeWindow mw = (MergeWindow) window;
      // Only a MergeWindow parent has layout panels to drop.
      mw.removeAllLayoutPanels();
    }
    SimDiffPreferences.getInstance().legendWindowPosition.reset();
    // Deferred with invokeLater, so sub-window positions are reset after the current event has
    // been handled.
    EventQueue.invokeLater(new ReloadPreferencesTask(this));
  }

  @Override
  protected void registerBindings() {
    register(SimDiffPreferences.getInstance().targetWindowPosition.getKey(),
        windowPositions,
        windowBoundsSetter);
    register(SimDiffPreferences.getInstance().contribWindowPosition.getKey(),
        windowPositions,
        windowBoundsSetter);
  }

}
