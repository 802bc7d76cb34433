package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;

// Cell Editor for the Attribute Outline
abstract class ViewDetailsCellEditor extends DefaultCellEditor implements ActionListener
{
    final AttributePanel context;

    public ViewDetailsCellEditor(AttributePanel context)
    {
        // DefaultCellEditor has no constructor without arguments; the checkbox is replaced by the
        // button below.
        super(new JCheckBox()); // the call to super(XXX) is required even though we replace the contents

        this.context = context;

        JButton button = AttributePanel.createEllipsisButton();

        button.addActionListener(this);
        button.setToolTipText(LocalizedMessages.getMessage(MessageKey.tooltip_btn_view_details));
        editorComponent = button;
    }

    /**
     * Returning false means a click starts the button edit without changing the table selection.
     */
    @Override
    public boolean shouldSelectCell(EventObject eo)
    {
        return false;
    }
}
