/*
 * Provides one shared Swing action that opens the filter editor, with Ctrl+T as accelerator, F as
 * mnemonic, two icon sizes and localized name and tooltip. On each activation it finds the window
 * of the event source, builds a new FilterEditorDialog owned by it, sets the action's icons on the
 * dialog, and then initializes, centers and shows it.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Component;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class OpenFiltersAction extends AbstractAction {

	public static final OpenFiltersAction INSTANCE = new OpenFiltersAction();

	/**
	 * Private, so INSTANCE is the only instance.
	 */
	private OpenFiltersAction() {
		super(LocalizedMessages.getMessage(MessageKey.open_filters_action_name));
		
		putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
				KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK));
		putValue(AbstractAction.MNEMONIC_KEY, KeyEvent.VK_F);

		putValue(AbstractAction.LARGE_ICON_KEY, IconLoader.loadIcon("filters_editor_24.png"));
		putValue(AbstractAction.SMALL_ICON, IconLoader.loadIcon("filters_editor_16.png"));

		putValue(
				AbstractAction.SHORT_DESCRIPTION,
				LocalizedMessages.getMessage(MessageKey.open_filters_action_tooltip));
	}

	/**
	 * @see javax.swing.Action#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// parent stays null when the event source is not a Component.
		Window parent = null;
		if (e.getSource() instanceof Component) {
			parent = IconLoader.getWindow((Component) e.getSource());
		}
		
		// open the filter editor
		final FilterEditorDialog dlg = new FilterEditorDialog( parent );
		// The casts rely on both icon values set in the constructor being ImageIcon instances; the
		// window gets both the 16- and 24-pixel images.
		dlg.setIconImages(Arrays.asList(new Image[] { ((ImageIcon) getValue(SMALL_ICON)).getImage(),
				((ImageIcon) getValue(LARGE_ICON_KEY)).getImage() }));
		dlg.initialize();
		
		IconLoader.centerWindow(dlg);
		dlg.setVisible(true);
	}
}
