package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.SimMergeUtils;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The menu bar of the program's windows: File, Edit, View and Help menus. Subclasses choose the
 * menus in {@link #setupMenuBar(JMenuBar)} and fill the File and View menus.
 */
public abstract class MainMenuBar extends JMenuBar
{
    static final Logger logger = Logger.getLogger(MainMenuBar.class);

    /**
     * setupMenuBar runs from this constructor before subclass fields are initialised, so overrides
     * must not rely on their own fields.
     */
    protected MainMenuBar()
    {
        setupMenuBar(this);
    }

    /** Creates the menus and adds them to the menu bar. */
    protected abstract void setupMenuBar(JMenuBar menuBar);

    /** Fills the File menu; by default it holds only the Exit item. */
    protected void populateFileMenu(JMenu menu)
    {
        menu.add(createExitItem());
    }

    /** Fills the View menu, which stays disabled while empty. */
    protected abstract void populateViewMenu(JMenu menu);

    /**
     * The manual of the language: {@code <installdir>/docs/manual.html} for English,
     * {@code manual_<language>.html} for the others.
     */
    static File getManualFile(Locale locale)
    {
        // A null locale, or one with no language, gives the English manual.
        String language = locale == null ? "" : locale.getLanguage();
        // For example, German gives manual_de.html in the docs folder of the install directory.
        String name = language.length() == 0 || language.equals(Locale.ENGLISH.getLanguage())
            ? "manual.html" : "manual_" + language + ".html";
        return new File(new File(SimMerge.getInstallDir(), "docs"), name);
    }

    protected JMenu createFileMenu()
    {
        // The letter passed here and the mnemonic set below are the same letter, F.
        JMenu menu = new JMenu(TextUtils.appendIgnoreCaseSuffix(LocalizedMessages.getMessage(ComponentMessages.menu_file), "F"));
        menu.setMnemonic(KeyEvent.VK_F);
        populateFileMenu(menu);
        return menu;
    }

    /** The Edit menu holds the filters editor. */
    protected JMenu createEditMenu()
    {
        JMenu menu = new JMenu(TextUtils.appendIgnoreCaseSuffix(LocalizedMessages.getMessage(ComponentMessages.menu_edit), "E"));
        menu.setMnemonic(KeyEvent.VK_E);
        menu.add(OpenFiltersAction.INSTANCE);
        return menu;
    }

    protected JMenu createViewMenu()
    {
        JMenu menu = new JMenu(TextUtils.appendIgnoreCaseSuffix(LocalizedMessages.getMessage(ComponentMessages.menu_view), "V"));
        menu.setMnemonic(KeyEvent.VK_V);
        populateViewMenu(menu);
        menu.setEnabled(menu.getItemCount() > 0);
        return menu;
    }

    /** The Help menu: the manual and the About box. */
    protected JMenu createHelpMenu()
    {
        JMenu menu = new JMenu(TextUtils.appendIgnoreCaseSuffix(LocalizedMessages.getMessage(ComponentMessages.menu_help), "H"));
        menu.setMnemonic(KeyEvent.VK_H);

        JMenuItem manualItem = new JMenuItem(LocalizedMessages.getMessage(ComponentMessages.menuitem_help), KeyEvent.VK_M);
        manualItem.setIcon(IconLoader.getIcon("help.gif"));
        manualItem.addActionListener(new OpenHelpAction(this));
        menu.add(manualItem);

        JMenuItem aboutItem = new JMenuItem(LocalizedMessages.getMessage(ComponentMessages.menuitem_about), KeyEvent.VK_A);
        aboutItem.setIcon(IconLoader.getIcon("simdiff_16.png"));
        aboutItem.addActionListener(new OpenDialogAction(this));
        menu.add(aboutItem);
        return menu;
    }

    /** Exit: the main window closes through its own confirmation, any other window ends the program. */
    protected JMenuItem createExitItem()
    {
        JMenuItem item = new JMenuItem(new AbstractAction(LocalizedMessages.getMessage(ComponentMessages.menuitem_exit))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The window is looked up when the item is chosen, because the menu bar may not be
                // in any window when it is built.
                Window window = SwingUtilities.getWindowAncestor(MainMenuBar.this);
                // A MergeWindow decides for itself whether to close; any other window exits the
                // program at once with status 0.
                if (window instanceof MergeWindow)
                    ((MergeWindow) window).tryClose();
                else
                    SimMergeUtils.exitProgram(0);
            }
        });
        item.setMnemonic(KeyEvent.VK_X);
        return item;
    }

    /** Opens the preferences. */
    protected JMenuItem createPreferencesItem()
    {
        JMenuItem item = new JMenuItem(new AbstractAction(LocalizedMessages.getMessage(MessageKey.preferences_dlg_title),
            IconLoader.getIcon("preferences_16.png"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // If the bar is in no window, the dialog's owner is null.
                PreferencesDialog dialog = new PreferencesDialog(SwingUtilities.getWindowAncestor(MainMenuBar.this));
                IconLoader.centerWindow(dialog);
                dialog.setVisible(true);
            }
        });
        item.setMnemonic(KeyEvent.VK_P);
        return item;
    }

    /** Opens the licence setup; a changed setup takes effect at the next start. */
    protected JMenuItem createLicenseItem()
    {
        JMenuItem item = new JMenuItem(new AbstractAction(LocalizedMessages.getMessage(MessageKey.license_setup),
            IconLoader.getIcon("license_setup_16.png"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                LicenseSetupDialog dialog = new LicenseSetupDialog(SwingUtilities.getWindowAncestor(MainMenuBar.this));
                IconLoader.applyIcons(dialog);
                dialog.setVisible(true);
            }
        });
        item.setMnemonic(KeyEvent.VK_L);
        return item;
    }
}
