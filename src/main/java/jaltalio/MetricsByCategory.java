/*
 * Keeps one MetricsCounter per report category, created on first use and reset by clear.
 */
package jaltalio;

import java.util.HashMap;
import java.util.Map;

public class MetricsByCategory {
	private final Map counters = new HashMap();

	/**
	 * Even a read creates and stores an empty counter, so asking for an unseen category returns
	 * zeros rather than null.
	 */
	public MetricsCounter getMetrics(ReportCategory categoryKey) {
		MetricsCounter counter = (MetricsCounter) counters.get(categoryKey);
		if ( counter == null ) {
			counter = new MetricsCounter();
			counters.put(categoryKey, counter);
		}
		return counter;
	}

	public int getCount(ReportCategory categoryKey, DifferenceType diffType) {
		MetricsCounter metrics = getMetrics(categoryKey);

		switch (diffType) {
		case added:
			return metrics.getAdded();
		case deleted:
			return metrics.getDeleted();
		case changed:
			return metrics.getChanged();
		// This value is derived as added plus deleted plus changed for the category.
		case different:
			return metrics.getDifferences();
		case total:
			return metrics.getTotal();
		default:
				DiffReporter.LOGGER.error("Tried to get DiffMetrics for "
						+ categoryKey + " using invalid DifferenceType: "
						+ diffType);
			return 0;
		}
	}

	public void increment(ReportCategory categoryKey, DifferenceType diffType) {
		MetricsCounter metrics = getMetrics(categoryKey);

		switch (diffType) {
		case added:
			metrics.incrementAdded();
			break;
		case deleted:
			metrics.incrementDeleted();
			break;
		case changed:
			metrics.incrementChanged();
			break;
		case total:
			metrics.incrementTotal();
			break;
		// different and any unlisted type land here: nothing is counted and only an error is
		// logged.
		default:
				DiffReporter.LOGGER.error("Tried to increment DiffMetrics for "
						+ categoryKey + " using invalid DifferenceType: "
						+ diffType);
		}
	}

	public void clear() {
		counters.clear();
	}

}
