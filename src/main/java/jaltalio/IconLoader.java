package jaltalio;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import org.apache.log4j.Logger;

/**
 * Loads the program's images from the icon folder of the installation and holds the small Swing
 * helpers that the windows share (window icons, centring, fonts, colours, links).
 */
public final class IconLoader
{
    private static final Logger logger = Logger.getLogger(IconLoader.class);

    /** The folder under the installation directory that holds the images. */
    private static final String ICON_FOLDER = "icons";

    /** Colours of selected rows in the attribute outline. */
    public static final Color selectionBackground = new Color(184, 207, 229);
    public static final Color selectionForeground = Color.BLACK;

    /** The UI font keys that are replaced when a Japanese font is chosen. */
    public static final String[] fontKeys = {
        "Button.font", "CheckBox.font", "CheckBoxMenuItem.font", "ComboBox.font", "Label.font",
        "List.font", "Menu.font", "MenuBar.font", "MenuItem.font", "OptionPane.font", "Panel.font",
        "PopupMenu.font", "RadioButton.font", "RadioButtonMenuItem.font", "ScrollPane.font",
        "TabbedPane.font", "Table.font", "TableHeader.font", "TextArea.font", "TextField.font",
        "TextPane.font", "EditorPane.font", "TitledBorder.font", "ToggleButton.font", "ToolBar.font",
        "ToolTip.font", "Tree.font", "Viewport.font" };

    /**
     * Entries are never removed. An empty icon made for a missing file is cached too, so a file
     * added later is not seen for that name.
     */
    private static final Map<String, ImageIcon> cache = new HashMap<String, ImageIcon>();

    private IconLoader()
    {
    }

    //----------------------------------- images -------------------------------------------------//

    /** The folder holding the images: {@code <installdir>/icons}. */
    public static File getIconDirectory()
    {
        // The folder is resolved on every call, so a changed property affects only names that are
        // not yet cached.
        String installDir = System.getProperty("com.jaltalio.installdir", "");
        return new File(installDir, ICON_FOLDER);
    }

    public static File getIconDir()
    {
        return getIconDirectory();
    }

    public static File getIconFile(String name)
    {
        return new File(getIconDirectory(), name);
    }

    /**
     * Returns the image of the given file name in the icon folder. A missing file gives an empty
     * icon (and a warning in the log), as {@link ImageIcon} does.
     */
    public static synchronized ImageIcon loadIcon(String name)
    {
        ImageIcon icon = cache.get(name);
        if (icon == null)
        {
            File file = getIconFile(name);
            if (!file.isFile())
                logger.warn("Icon file not found: " + file);
            // The icon is created and cached even when the file is missing. The warning is then
            // logged only once per name.
            icon = new ImageIcon(file.getPath());
            cache.put(name, icon);
        }
        return icon;
    }

    /**
     * Returns the language variant {@code name_<lang>.ext} of the image when there is one, else
     * the image itself.
     */
    public static ImageIcon loadIcon(String name, Locale locale)
    {
        // A null locale or one with an empty language skips the variant lookup.
        if (locale != null && locale.getLanguage().length() > 0)
        {
            int dot = name.lastIndexOf('.');
            // The language goes before the last dot. For example, "a.b.png" with Japanese gives
            // "a.b_ja.png", and "logo" gives "logo_ja".
            String localized = dot < 0 ? name + "_" + locale.getLanguage()
                : name.substring(0, dot) + "_" + locale.getLanguage() + name.substring(dot);
            // The variant is used only if its file exists. It is then cached under its own name.
            if (getIconFile(localized).isFile())
                return loadIcon(localized);
        }
        return loadIcon(name);
    }

    public static ImageIcon load(String name)
    {
        return loadIcon(name);
    }

    public static ImageIcon getIcon(String name)
    {
        return loadIcon(name);
    }

    //----------------------------------- colours ------------------------------------------------//

    public static Color toColor(TagColor color)
    {
        return color == null ? null : color.toColor();
    }

    public static Color tint(TagColor color)
    {
        return toColor(color);
    }

    public static Color adjustColor(TagColor color)
    {
        return toColor(color);
    }

    /** A small square of the colour, for tiled borders. */
    public static Icon createIcon(TagColor color)
    {
        // Anything drawn with this 2 by 2 square repeats it as a tile.
        BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(toColor(color));
        g.fillRect(0, 0, 2, 2);
        g.dispose();
        return new ImageIcon(image);
    }

    /** The image recoloured to the hue and saturation of the colour, keeping its lightness. */
    public static ImageProducer tint(ImageProducer source, Color color)
    {
        // getRGB packs alpha together with the colour, so the filter receives an ARGB int.
        return new FilteredImageSource(source, new HslColorizeFilter(color.getRGB()));
    }

    public static ImageIcon tint(ImageIcon icon, Color color)
    {
        return new ImageIcon(Toolkit.getDefaultToolkit().createImage(tint(icon.getImage().getSource(), color)));
    }

    public static ImageIcon colorize(ImageIcon icon, Color color)
    {
        return tint(icon, color);
    }

    public static ImageIcon colorize(File file, Color color)
    {
        // This overload reads the file each time and bypasses the cache.
        ImageIcon icon = new ImageIcon(file.getPath());
        return tint(icon, color);
    }

    public static ImageProducer adjustChannel(ImageProducer source, ColorChannel channel, double amount, boolean lighten)
    {
        return new FilteredImageSource(source, new ColorChannelFilter(channel, amount, lighten));
    }

    //----------------------------------- windows ------------------------------------------------//

    /** Gives the window the program's icons. */
    public static void setWindowIcon(Window window)
    {
        // Both sizes are given so the platform can pick the 16 or 32 pixel image for each place it
        // shows the icon.
        window.setIconImages(Arrays.asList(
            loadIcon("simdiff_16.png").getImage(),
            loadIcon("simdiff_32.png").getImage()));
    }

    public static void applyIcon(Window window)
    {
        setWindowIcon(window);
    }

    public static void applyIcons(Window window)
    {
        setWindowIcon(window);
    }

    public static void setDialogIcon(Window window)
    {
        setWindowIcon(window);
    }

    public static void applyWindowIcon(Window window)
    {
        setWindowIcon(window);
    }

    /** Gives the window the program's icons and centres it over its owner. */
    public static void prepareDialog(Window window)
    {
        setWindowIcon(window);
        center(window);
    }

    public static void register(Window window)
    {
        prepareDialog(window);
    }

    public static void applyWindowStyle(Window window)
    {
        prepareDialog(window);
    }

    /** Centres the window over its owner, or on the screen when it has none. */
    public static void center(Window window)
    {
        window.setLocationRelativeTo(window.getOwner());
    }

    public static void centerWindow(Window window)
    {
        center(window);
    }

    public static void centerDialog(Window window)
    {
        center(window);
    }

    public static void centerOnScreen(Window window)
    {
        window.setLocationRelativeTo(null);
    }

    public static JDialog createDialog(Component owner, String title, JOptionPane pane)
    {
        JDialog dialog = pane.createDialog(owner, title);
        setWindowIcon(dialog);
        return dialog;
    }

    public static Window windowFor(Component c)
    {
        if (c == null)
            return null;
        return c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
    }

    public static Window getWindow(Component c)
    {
        return windowFor(c);
    }

    public static Window getWindowAncestor(Component c)
    {
        return windowFor(c);
    }

    /** Shows the wait cursor over the component while it is busy. */
    public static void setBusy(Component c, boolean busy)
    {
        // A null cursor makes the component use its parent's cursor again.
        c.setCursor(busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);
    }

    //----------------------------------- components ---------------------------------------------//

    public static JToolBar createToolBar()
    {
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        return toolBar;
    }

    /** Gives a dialog button the common minimum width. */
    public static void decorateButton(AbstractButton button)
    {
        Dimension size = button.getPreferredSize();
        // Buttons are only ever widened. One already 80 pixels or wider keeps its preferred size.
        if (size.width < 80)
        {
            size.width = 80;
            button.setPreferredSize(size);
        }
    }

    public static void applyButtonStyle(AbstractButton button)
    {
        decorateButton(button);
    }

    public static void setButtonIcon(AbstractButton button)
    {
        decorateButton(button);
    }

    /** A toolbar-like button: no focus border. */
    public static void styleButton(AbstractButton button)
    {
        button.setFocusable(false);
    }

    public static void setFixedWidth(JComponent c, int width)
    {
        // The height is taken once, at the time of the call, so a later font change does not
        // update it.
        Dimension size = new Dimension(width, c.getPreferredSize().height);
        c.setPreferredSize(size);
        c.setMinimumSize(size);
        c.setMaximumSize(size);
    }

    public static void setGroupEnabled(ButtonGroup group, boolean enabled)
    {
        for (Enumeration<AbstractButton> e = group.getElements(); e.hasMoreElements();)
            e.nextElement().setEnabled(enabled);
    }

    /** Shows the table with or without grid lines. */
    public static void setupTable(JTable table, boolean showGrid)
    {
        table.setShowGrid(showGrid);
        if (!showGrid)
            table.setIntercellSpacing(new Dimension(0, 0));
    }

    //----------------------------------- fonts --------------------------------------------------//

    public static void setFontStyle(Component c, int style)
    {
        // The int overload of deriveFont changes the style and keeps the size.
        c.setFont(c.getFont().deriveFont(style));
    }

    public static void applyStyle(Component c, int style)
    {
        setFontStyle(c, style);
    }

    public static void setLabelStyle(Component c, int style)
    {
        setFontStyle(c, style);
    }

    public static void applyLabelStyle(Component c, int style)
    {
        setFontStyle(c, style);
    }

    public static void setFontSize(Component c, float size)
    {
        // The float overload changes the size. Passing an int here would still mean a size,
        // because the parameter is a float.
        c.setFont(c.getFont().deriveFont(size));
    }

    public static void setFontFamily(Component c, String family)
    {
        Font f = c.getFont();
        // Only family, style and size carry over. Any other attributes of the old font are lost.
        c.setFont(new Font(family, f.getStyle(), f.getSize()));
    }

    /** Sets the font bold or plain; renderers reset it on every use. */
    public static void setBold(Component c, boolean bold)
    {
        setFontStyle(c, bold ? Font.BOLD : Font.PLAIN);
    }

    public static void applyTheme(Component c, boolean bold)
    {
        setBold(c, bold);
    }

    public static void configure(Component c, boolean bold)
    {
        setBold(c, bold);
    }

    public static void setIconEnabled(Component c, boolean bold)
    {
        setBold(c, bold);
    }

    /** Italic for elements that are struck out, plain otherwise. */
    public static void styleLabel(Component c, boolean italic)
    {
        setFontStyle(c, italic ? Font.ITALIC : Font.PLAIN);
    }

    public static void setFont(String fontKey, String fontName, int style, int size)
    {
        // This affects components created, or whose UI is updated, after the call.
        UIManager.put(fontKey, new FontUIResource(fontName, style, size));
    }

    //----------------------------------- links --------------------------------------------------//

    /** Opens the address in the desktop's browser or viewer; failures are logged. */
    public static void openUri(URI uri)
    {
        if (uri == null)
            return;
        // Files (the manual) open as DesktopUtil opens them, through xdg-open where the desktop has
        // no support.
        if ("file".equals(uri.getScheme()))
        {
            // new File(uri) throws IllegalArgumentException for a file URI with an authority,
            // query or fragment. This call is outside the try below.
            com.garravik.module.util.DesktopUtil.openFile(new File(uri));
            return;
        }
        try
        {
            if (Desktop.isDesktopSupported())
            {
                Desktop desktop = Desktop.getDesktop();
                if (desktop.isSupported(Desktop.Action.BROWSE))
                    desktop.browse(uri);
                else
                    logger.warn("No desktop support to open " + uri);
            }
            else
                logger.warn("No desktop support to open " + uri);
        }
        catch (Exception e)
        {
            // Every failure of browse is logged here and never reaches the caller.
            logger.error("Unable to open " + uri, e);
        }
    }

    public static void openLink(URI uri)
    {
        openUri(uri);
    }

    public static void openUrl(URL url)
    {
        if (url == null)
            return;
        try
        {
            // A URL that cannot be parsed as a URI, such as one with spaces, fails here and is
            // logged.
            openUri(url.toURI());
        }
        catch (Exception e)
        {
            logger.error("Unable to open " + url, e);
        }
    }

    /** Makes a click on the component open the address. */
    public static void addHyperlink(JComponent c, URI uri)
    {
        c.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // The address must not be null here, unlike in openUri. It throws before the listener is
        // added.
        c.setToolTipText(uri.toString());
        c.addMouseListener(new LinkClickListener(uri));
    }

    public static void setLink(JComponent c, URI uri)
    {
        addHyperlink(c, uri);
    }
}
