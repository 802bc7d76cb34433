package jaltalio;

/**
 * Shared monitors and the sub-monitor that maps a part of a parent's work onto a total of its own.
 */
public final class ProgressMonitors {

	public static final ProgressMonitor2 NONE = ProgressMonitor.NONE;

	/** Units a parent without a total is given, so that fractions of it can be shown. */
	static final long DEFAULT_SCALE = 1000L;

	private ProgressMonitors() {
	}

	static ProgressMonitor2 subMonitor(ProgressMonitor parent, double fraction) {
		// A parent with no total (zero or negative) would give a span of zero, so it is first
		// given DEFAULT_SCALE units; a fraction of 0.25 then spans 250.
		if (parent.getMaximum() <= 0L) {
			parent.setMaximum(DEFAULT_SCALE);
		}
		// The start is read now, so the sub-monitor covers only the units after those already
		// done.
		return new SubMonitor(parent, parent.getValue(), fraction * parent.getMaximum());
	}

	/**
	 * Covers the parent's units from start to start + span. The parent is only ever moved forward
	 * to the mapped value.
	 */
	private static final class SubMonitor implements ProgressMonitor2 {
		private final ProgressMonitor parent;
		private final long start;
		private final double span;
		private long maximum;
		private long value;

		SubMonitor(ProgressMonitor parent, long start, double span) {
			this.parent = parent;
			this.start = start;
			this.span = span;
		}

		@Override
		public boolean isCancelled() {
			return parent.isCancelled();
		}

		@Override
		public void setMessage(String message) {
			parent.setMessage(message);
		}

		@Override
		public void setMaximum(long maximum) {
			this.maximum = maximum;
			update();
		}

		@Override
		public long getMaximum() {
			return maximum;
		}

		@Override
		public void setValue(long value) {
			this.value = value;
			update();
		}

		@Override
		public long getValue() {
			return value;
		}

		@Override
		public void finish() {
			this.value = maximum;
			// Moves the parent to the end of the span even if no total was ever set here.
			parent.setValue(Math.max(parent.getValue(), start + Math.round(span)));
		}

		private void update() {
			// With no total yet, nothing is passed to the parent.
			if (maximum > 0L) {
				// Values above the total count as the total, so the parent never passes start +
				// span; start 100, span 250 and 3 of 4 done give 100 + round(187.5) = 288.
				double done = Math.min(value, maximum) / (double) maximum;
				// Taking the maximum keeps the parent from moving back.
				parent.setValue(Math.max(parent.getValue(), start + Math.round(done * span)));
			}
		}
	}
}
