/*
 * Read-only difference counts plus a percentage summary string.
 */
package jaltalio;

public interface Metrics {
	public int getAdded();

	public int getDeleted();

	public int getChanged();

	public int getDifferences();

	public int getTotal();

	public String getSummary();
}
