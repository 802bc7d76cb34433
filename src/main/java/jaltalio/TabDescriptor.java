/*
 * Describes one tab: its title, tooltip, icon, a list of children, its content panel and its
 * header panel.
 */
package jaltalio;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

public interface TabDescriptor {
	public String getTitle();

	public String getTooltip();

	public Icon getIcon();

	public List getChildren();

	public JComponent getPanel();

	public JComponent getHeaderPanel();
}
