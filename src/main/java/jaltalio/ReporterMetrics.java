/*
 * Reports the reporter's totals by summing six categories of its metricsMap at each call, so the
 * values follow the latest computeMetrics run.
 */
package jaltalio;

/*
 * Provide a single interface to the information held in the MetricsMap.
 */
class ReporterMetrics extends AbstractMetrics {
	final DiffReporter reporter;

	ReporterMetrics(DiffReporter parent) {
		this.reporter = parent;
	}

	@Override
	public int getAdded() {
		return countByType(DifferenceType.added);
	}

	@Override
	public int getDeleted() {
		return countByType(DifferenceType.deleted);
	}

	@Override
	public int getChanged() {
		return countByType(DifferenceType.changed);
	}

	@Override
	public int getDifferences() {
		// Overrides the inherited sum so that each category contributes its own added, deleted and
		// changed counts.
		return countByType(DifferenceType.different);
	}

	@Override
	public int getTotal() {
		return countByType(DifferenceType.total);
	}

	/**
	 * Block, line, annotation and stateflow counts reach the result only through the total
	 * category; adding their own categories as well would count them twice.
	 */
	private int countByType(DifferenceType diffType) {
		int sum = 0;

		sum = this.reporter.metricsMap.getCount(ReportCategory.configParams, diffType);
		sum += this.reporter.metricsMap.getCount(ReportCategory.modelProps, diffType);
		sum += this.reporter.metricsMap.getCount(ReportCategory.modelWorkspace, diffType);
		sum += this.reporter.metricsMap.getCount(ReportCategory.baseWorkspace, diffType);
		sum += this.reporter.metricsMap.getCount(ReportCategory.rootSystem, diffType);
		sum += this.reporter.metricsMap.getCount(ReportCategory.total, diffType);

		return sum;
	}
}
