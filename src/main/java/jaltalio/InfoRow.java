/*
 * Pairs a caption label with a value label for one line of a details grid. Subclasses fill the
 * value, and both labels are shown or hidden together.
 */
package jaltalio;

import javax.swing.JLabel;

public abstract class InfoRow
{

	private final JLabel keyLabel = new JLabel();
	private final JLabel valueLabel = new JLabel();

	public InfoRow(String keyName)
	{
		if (keyName == null)
		{
			throw new IllegalArgumentException("keyName parameter cannot be null");
		}
		this.keyLabel.setText(keyName);
		// Null text leaves the value label empty until a subclass fills it.
		this.valueLabel.setText(null);
	}

	public JLabel getKeyLabel()
	{
		return this.keyLabel;
	}

	public JLabel getValueLabel()
	{
		return this.valueLabel;
	}

	public void setRowVisible(boolean visible)
	{
		this.keyLabel.setVisible(visible);
		this.valueLabel.setVisible(visible);
	}

	public void clearValue()
	{
		this.valueLabel.setText(null);
	}
}
