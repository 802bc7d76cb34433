package jaltalio;

/**
 * An interface to access change types of nodes.
 * 
 * @see <code>ChangeType</code>
 */
public interface ChangeStateProvider
{
	/**
	 * @return The change state
	 */
	public ChangeType getChangeState();
}
