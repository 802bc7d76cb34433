/*
 * Exception type that passes its contributor name to the DiffException constructor.
 */
package jaltalio;

public class NamedDiffNode extends DiffException
{
	public NamedDiffNode(String contributorName)
	{
		super(contributorName);
	}
}
