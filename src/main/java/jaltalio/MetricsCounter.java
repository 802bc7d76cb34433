/*
 * Four plain counters that start at zero and only grow; differences and the percentage summary
 * come from AbstractMetrics using these values.
 */
package jaltalio;

class MetricsCounter extends AbstractMetrics {
	private int addedCount = 0;

	private int deletedCount = 0;

	private int changedCount = 0;

	private int totalCount = 0;

	MetricsCounter() {
	}

	public int getAdded() {
		return addedCount;
	}

	public void incrementAdded() {
		addedCount++;
	}

	public int getDeleted() {
		return deletedCount;
	}

	public void incrementDeleted() {
		deletedCount++;
	}

	public int getChanged() {
		return changedCount;
	}

	public void incrementChanged() {
		changedCount++;
	}

	public int getTotal() {
		return totalCount;
	}

	public void incrementTotal() {
		totalCount++;
	}
}
