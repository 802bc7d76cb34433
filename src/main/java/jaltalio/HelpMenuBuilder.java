/*
 * Builds the merge window's menu bar with the file, edit, view and help menus, added in that
 * order. The view menu is enabled and gets a checkbox that reflects and toggles the start guide
 * preference. The edit menu holds the shared open-filters action.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * A {@link javax.swing.JMenuBar} for the merge window.
 */
public class HelpMenuBuilder extends MainMenuBar {

	private JMenu menu;

	@Override
	protected void setupMenuBar(JMenuBar menuBar) {
		menuBar.add(createFileMenu());
		menuBar.add(createEditMenu());
        menuBar.add(createViewMenu());
		menuBar.add(createHelpMenu());
	}

	@Override
	protected void populateViewMenu(JMenu item) {
        item.setEnabled(true);
        item.add(createCommandLineItem());
	}

    private JMenuItem createCommandLineItem() {
        JCheckBoxMenuItem startGuide = new JCheckBoxMenuItem(TextUtils.appendIgnoreCaseSuffix(LocalizedMessages.getMessage(MessageKey.menuitem_getting_started), "G")); //$NON-NLS-1$
        startGuide.setMnemonic(KeyEvent.VK_G);
        // The checkbox starts from the stored preference, which must hold a Boolean; a null value
        // would fail on unboxing.
        startGuide.setSelected((Boolean) SimDiffPreferences.getInstance().showStartGuide.getValue());
        startGuide.addActionListener(new GettingStartedToggleListener(this, startGuide));
        return startGuide;
    }

    @Override
    protected JMenu createEditMenu() {
        // The created menu is also kept in a field, which is replaced on each call.
        menu = new JMenu(TextUtils.appendIgnoreCaseSuffix(LocalizedMessages.getMessage(ComponentMessages.menu_edit), "E")); //$NON-NLS-1$
        menu.setMnemonic(KeyEvent.VK_E);
        menu.add(OpenFiltersAction.INSTANCE);
        return menu;
    }

}
