/*
 * List renderer that lets a delegate build the component, then replaces its text. A
 * ToolInstallation shows its release label, other values show their toString, and null shows an
 * empty string.
 */
package jaltalio;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class WrappedListCellRenderer implements ListCellRenderer {
    private ListCellRenderer delegate;

    WrappedListCellRenderer(ListCellRenderer delegate) {
        this.delegate = delegate;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Component component =
            delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        String text = "";
        if (value instanceof ToolInstallation) {
            ToolInstallation tr = (ToolInstallation) value;
            // The release is looked up from the version info; when no release matches, the raw
            // version string is shown instead.
            MatlabRelease architecture = MatlabRelease.findByKey(tr.getMatlabVersionInfo());
            if (architecture != null) {
                text = architecture.getLabel();
            } else {
                text = tr.getMatlabVersion();
            }
        } else if (value != null) {
            text = value.toString();
        }
        // Components that are not labels keep the delegate's text.
        if (component instanceof JLabel) {
            ((JLabel) component).setText(text);
        }
        return component;
    }
}
