package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Progress as the highlight and report jobs pass it on: a monitor over a ProgressCounter over a
 * reporter, split into shares by sub-monitors.
 */
class ProgressMonitorTest {

	/** Records the values and totals a reporter receives, the way ProgressListener takes them. */
	static class RecordingReporter implements ProgressReporter {
		/**
		 * This is set by setIncrement and is the divisor in fraction(). fraction() needs at least
		 * one recorded value, and with total 0 its result isn't finite.
		 */
		double total;
		final List<Double> values = new ArrayList<Double>();
		boolean cancelled;

		public boolean isCancelled() {
			return cancelled;
		}

		public void setValue2(double value) {
			values.add(Double.valueOf(value));
		}

		public void setMaximum(double units) {
		}

		public void setIncrement(double total) {
			this.total = total;
		}

		public void setMessage(String message) {
		}

		double fraction() {
			return values.get(values.size() - 1).doubleValue() / total;
		}
	}

	@Test
	void subMonitorsFillTheirShareOfTheParent() {
		RecordingReporter reporter = new RecordingReporter();
		ProgressMonitor2 progress = new ProgressMonitorAdapter(new ProgressCounter(reporter));

		ProgressMonitor2 first = progress.subMonitor(0.20);
		first.setMaximum(10);
		// Half of 10 in a 0.20 share gives 0.5 × 0.20 = 0.10, and done then fills the share to
		// 0.20.
		first.advance(5);
		assertEquals(0.10, reporter.fraction(), 1e-9);
		first.done();
		assertEquals(0.20, reporter.fraction(), 1e-9);

		// a skipped pass still marks its share done
		progress.subMonitor(0.50).done();
		// The finished shares add up: 0.20 + 0.50 = 0.70.
		assertEquals(0.70, reporter.fraction(), 1e-9);

		ProgressMonitor2 last = progress.subMonitor(0.30);
		last.setMaximum(4);
		last.worked(1);
		// One of 4 in a 0.30 share gives 0.70 + 0.25 × 0.30 = 0.775.
		assertEquals(0.775, reporter.fraction(), 1e-9);
		// done on the parent reaches 1.0 even though the last share was left unfinished.
		progress.done();
		assertEquals(1.0, reporter.fraction(), 1e-9);
	}

	@Test
	void cancelledWorkStopsWithInterruptedException() {
		RecordingReporter reporter = new RecordingReporter();
		ProgressMonitor progress = new ProgressMonitorAdapter(new ProgressCounter(reporter)).subMonitor(0.5);
		// Before the reporter is cancelled, checkCanceled returns normally.
		progress.checkCanceled();
		reporter.cancelled = true;
		assertThrows(InterruptedException.class, progress::checkpoint);
		// the shared no-op monitor is never cancelled
		ProgressMonitor.NONE.checkCancelled();
	}
}
