/*
 * Info row whose value is plain text; null empties the value label.
 */
package jaltalio;

public class TextInfoRow extends InfoRow
{
	public TextInfoRow(String keyName)
	{
		super(keyName);
	}

	protected void setText(String text)
	{
		getValueLabel().setText(text);
	}
}
