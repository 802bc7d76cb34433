package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import javax.swing.ImageIcon;

/**
 * Text and icons of the hierarchy merge, shared by the toolbar button and the menus.
 */
final class HierarchyMergeAction
{
    /**
     * These are loaded once, when the class is first used.
     */
    static final String menuText = LocalizedMessages.getMessage(MessageKey.menu_hierarchy_merge);
    static final ImageIcon largeIcon = IconLoader.loadIcon("merge_elem.png");
    /**
     * The small icon loads the same image file as the large one.
     */
    static final ImageIcon smallIcon = IconLoader.loadIcon("merge_elem.png");

    private HierarchyMergeAction()
    {
    }
}
