package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * Represents the main menu.
 */
public class MainMenuBar2 extends MainMenuBar
{
    static final Logger log = Logger.getLogger(MainMenuBar2.class);

    private JMenu sessionMenu;
    private JMenu windowMenu;
    private JMenu auditingMenu;
    private JMenu extrasMenu;

    /**
     * Creates the main menu bar.
     */
    public MainMenuBar2()
    {
        super();

        // The menus exist by now because the superclass constructor calls setupMenuBar; auditing
        // is enabled only for professional use.
        auditingMenu.setEnabled(TagUtil.isProfessional());
    }

    /**
     * Any added check item enables the extras menu.
     */
    public void addCheckItem(Action action)
    {
        extrasMenu.setEnabled(true);
        JCheckBoxMenuItem checkItem = new JCheckBoxMenuItem(action);
        extrasMenu.add(checkItem);
    }

    /**
     * Intentionally adds no items.
     */
    @Override
    protected void populateViewMenu(JMenu viewMenu)
    {
    }

    /**
     * The location is an index into the session menu; an out-of-range index is handled by Swing's
     * insert.
     */
    public void insertAction(Action action, int location)
    {
        sessionMenu.insert(action, location);
    }

    /**
     * Inserting into the window menu also enables it.
     */
    public void insertSeparator(int location)
    {
        windowMenu.setEnabled(true);
        windowMenu.insertSeparator(location);
    }

    public void insertEditAction(Action action, int location)
    {
        windowMenu.setEnabled(true);
        windowMenu.insert(action, location);
    }

    /**
     * We override this from the superclass to add our own menu items.
     */
    @Override
    protected void populateFileMenu(JMenu menu)
    {
        menu.add(createCommandLineItem());
        menu.add(createPreferencesItem());
        menu.add(createLicenseItem());
        menu.addSeparator();
        menu.add(createExitItem());
    }

    /**
     * Creates the menus and adds them to the menu bar in display order.
     */
    @Override
    protected void setupMenuBar(JMenuBar menuBar)
    {
        this.sessionMenu = createFileMenu();
        this.windowMenu = createEditMenu();
        this.auditingMenu = createAuditingMenu();
        this.extrasMenu = createViewMenu();

        menuBar.add(sessionMenu);
        menuBar.add(windowMenu);
        menuBar.add(auditingMenu);
        menuBar.add(extrasMenu);
        menuBar.add(createHelpMenu());
    }

    /**
     * Creates the menu item that starts a new session.
     * 
     * @return the new session menu item
     */
    protected JMenuItem createCommandLineItem()
    {
        String buttonText = LocalizedMessages.getMessage(MessageKey.menuitem_new_session);
        String commncmd = "n";
        // The suffixed label and mnemonic N match the Ctrl+N accelerator.
        JMenuItem startItem = new JMenuItem(TextUtils.appendIgnoreCaseSuffix(buttonText, commncmd), KeyEvent.VK_N);
        startItem.setIcon(IconLoader.getIcon("new_session_16.png"));
        startItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
        startItem.addActionListener(new  NewSessionAction(this));

        return startItem;
    }

    /**
     * Creates the "auditing" menu.
     * 
     * @return menu
     */
    protected JMenu createAuditingMenu()
    {
        String commncmd = "A";

        JMenu menu = new JMenu(TextUtils.appendIgnoreCaseSuffix(LocalizedMessages.getMessage(MessageKey.auditing_menu_title), commncmd));
        menu.setMnemonic(KeyEvent.VK_A);

        return menu;
    }

    /**
     * We use this to populate the menu after we're dealing with a MergeWindow instance.
     * 
     * @param session
     *            the session whose auditing actions the menu offers
     */
    public void populateAuditingMenu(MergeWindow session)
    {
        JMenuItem saveItem = createSaveItem(session);
        JMenuItem clearItem = createClearItem(session);
        JMenuItem loadItem = createLoadItem(session);

        auditingMenu.add(saveItem);
        auditingMenu.add(loadItem);
        auditingMenu.add(clearItem);
        auditingMenu.addSeparator();
        auditingMenu.add(session.getCheckAction());
        auditingMenu.add(session.getUncheckAction());
        auditingMenu.add(session.getMenuCheckAction());
        auditingMenu.add(session.getMenuUncheckAction());
        auditingMenu.addSeparator();

        // Adds the auditing preferences entry at the end of the menu.
        JMenuItem pref = createPreferencesItem2();
        auditingMenu.add(pref);

        AuditStore store = AuditStore.getInstance();
        // Save and clear become enabled only once the audit store reports audits.
        store.addListener(new AuditingItemsListener(this, saveItem, clearItem));
    }

    /**
     * Creates the menu item that saves auditing files.
     * 
     * @param session
     *            the session for which we're saving the audit information
     * @return the menu item
     */
    private JMenuItem createSaveItem(MergeWindow session)
    {
        String buttonText = LocalizedMessages.getMessage(MessageKey.auditing_menu_save);
        String commncmd = "S";
        JMenuItem menuItem = new JMenuItem(TextUtils.appendIgnoreCaseSuffix(buttonText, commncmd), KeyEvent.VK_S);
        menuItem.setIcon(IconLoader.getIcon("auditing_save.gif"));
        menuItem.addActionListener(new SaveAuditListener(this, session));
        // Starts disabled until audits exist.
        menuItem.setEnabled(false);
        return menuItem;
    }

    /**
     * Creates the menu item that will load auditing files.
     * 
     * @param session
     *            the session for which we're loading the audit information
     * @return the menu item
     */
    protected JMenuItem createLoadItem(MergeWindow session)
    {
        String buttonText = LocalizedMessages.getMessage(MessageKey.auditing_menu_load);
        String commncmd = "L";
        JMenuItem menuItem = new JMenuItem(TextUtils.appendIgnoreCaseSuffix(buttonText, commncmd), KeyEvent.VK_L);
        menuItem.setIcon(IconLoader.getIcon("auditing_open.gif"));
        menuItem.addActionListener(new LoadAuditListener(this, session));
        return menuItem;
    }

    /**
     * Creates the menu item that clears auditing.
     * 
     * @param session
     *            the session whose audit information is cleared
     * @return the menu item
     */
    protected JMenuItem createClearItem(MergeWindow session)
    {
        String buttonText = LocalizedMessages.getMessage(MessageKey.auditing_menu_clear);
        String commncmd = "C";
        JMenuItem menuItem = new JMenuItem(TextUtils.appendIgnoreCaseSuffix(buttonText, commncmd), KeyEvent.VK_C);
        menuItem.setIcon(IconLoader.getIcon("gray_delete.png"));
        menuItem.addActionListener(new ClearAuditListener(this, session));
        // Starts disabled until audits exist.
        menuItem.setEnabled(false);
        return menuItem;
    }

    protected JMenuItem createPreferencesItem2()
    {
        String buttonText = LocalizedMessages.getMessage(MessageKey.auditing_preferences_title);
        String commncmd = "A";
        // Mnemonic A is also used by the auditing menu title.
        JMenuItem pref = new JMenuItem(TextUtils.appendIgnoreCaseSuffix(buttonText, commncmd), KeyEvent.VK_A);
        pref.setIcon(IconLoader.getIcon("auditing_preferences_16.png"));
        pref.addActionListener(new AuditPreferencesListener(this));
        return pref;
    }

}
