/*
 * Stacks a main button and a small arrow PopupButton in one overlay. The main button sits in a
 * toolbar on layer 0, and the arrow sits on layer 1, pinned to the bottom-right corner. Text and
 * tooltip go to the main button. Callers fill the arrow's menu through getPopupMenu, and the arrow
 * stays disabled until that menu holds an enabled entry.
 */
package jaltalio;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.OverlayLayout;

public class DropDownButton extends JLayeredPane
{
    private JButton      button;
    private PopupButton  dropDown;

    public DropDownButton()
    {
        button = new JButton();
        layoutComponents();
    }

    public DropDownButton(Action a)
    {
        button = new JButton(a);
        layoutComponents();
    }

    public void setButtonText(String theText)
    {
        button.setText(theText);
    }

    @Override
    public void setToolTipText(String text)
    {
        button.setToolTipText(text);
    }

    private void layoutComponents()
    {
        setLayout(new OverlayLayout(this));

        ImageIcon dropDownIcon = IconLoader.load("button-dropdown.png");

        dropDown = new PopupButton(dropDownIcon);
        dropDown.setText(null);
        dropDown.setOpaque(false);
        // The arrow starts disabled and is enabled by the observing menu once an entry is enabled,
        // so an empty menu never pops up.
        dropDown.setEnabled(false);

        JToolBar mainToolBar = new JToolBar();
        mainToolBar.setFloatable(false);
        mainToolBar.setOpaque(false);
        mainToolBar.add(button);

        JToolBar dropDownToolBar = new JToolBar();
        dropDownToolBar.setFloatable(false);
        dropDownToolBar.setOpaque(false);
        dropDownToolBar.add(dropDown);

        // The glues share one row with the toolbar: weighty 1 gives the row full height and
        // weightx 1 takes the left space, so the SOUTHEAST toolbar lands in the bottom-right
        // corner.
        JPanel dropDownReceptacle = new JPanel(new GridBagLayout());
        // Non-opaque so the main button on the lower layer shows through.
        dropDownReceptacle.setOpaque(false);

        GridBagConstraints cons = new GridBagConstraints();

        cons.weighty = 1;
        dropDownReceptacle.add(Box.createVerticalGlue(), cons);
        cons = new GridBagConstraints();
        cons.weightx = 1;
        dropDownReceptacle.add(Box.createHorizontalGlue(), cons);
        cons = new GridBagConstraints();
        cons.anchor = GridBagConstraints.SOUTHEAST;

        dropDownReceptacle.add(dropDownToolBar, cons);

        // the Integer constraints select the layer
        add(mainToolBar, Integer.valueOf(0));
        add(dropDownReceptacle, Integer.valueOf(1));
    }

    public JPopupMenu getPopupMenu()
    {
        return dropDown.getPopupMenu();
    }
}
