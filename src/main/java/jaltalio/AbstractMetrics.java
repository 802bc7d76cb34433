package jaltalio;

/*
 * Provide a single interface to the information held in the MetricsMap.
 */
abstract class AbstractMetrics implements Metrics {

	/**
	 * Difference count is added plus deleted plus changed.
	 */
	public int getDifferences() {
		return getAdded() + getDeleted() + getChanged();
	}

	public String getSummary() {
		int total = getTotal();
		int modified = getDifferences();

		return formatPercent(modified, total);
	}

	/**
	 * Truncates to whole percent and caps at 100; a zero total gives "0%".
	 */
	private static String formatPercent(int modified, int total) {
		int percent = 0;

		if ( total != 0 ) {
			percent = (int) (((double) modified) / total * 100);
		}

		/* Below 1 %, show the first significant digit instead of 0 %. */
		if ( (percent == 0) && (total != 0) && (modified != 0) ) {
			double exPercent = (((double) modified) / total) * 100;
			int multiplier = 10;
			while ( exPercent * multiplier < 10 ) {
				multiplier = multiplier * 10; // for cases like 100 lines in 10000
			}
			double dPercent = Math.round(exPercent * multiplier);
			// drop a trailing zero digit
			if ( dPercent % 10 == 0 ) {
				dPercent = dPercent / 10;
				multiplier /= 10;
			}
			return dPercent / multiplier + "%";
		} else {
			if ( (percent > 100) ) {
				percent = 100;
			}
			return percent + "%";
		}
	}
}
