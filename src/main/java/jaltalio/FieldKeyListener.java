package jaltalio;

import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Keys of the audit panel's text fields: Ctrl+Enter applies the edits, Escape reverts them.
 */
class FieldKeyListener extends KeyAdapter
{
    final AuditPanel panel;

    FieldKeyListener(AuditPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
        // Plain Enter is neither handled nor consumed, so the field keeps its normal Enter
        // behavior.
        if (e.getKeyCode() == KeyEvent.VK_ENTER && (e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0)
        {
            panel.apply();
            // Consuming the key keeps the field from also acting on it after the apply.
            e.consume();
        }
        else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            panel.reloadContent();
            e.consume();
        }
    }
}
