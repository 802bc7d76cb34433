/*
 * Implements TaskListener with every callback doing nothing, for callers that need a listener but
 * want no progress or status reports.
 */
package jaltalio;

public class NoOpListener implements TaskListener {

	public NoOpListener() {
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onError(Exception e) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void setMaximum(double message) {
	}

	/**
	 * Always false, so work reporting here never sees a cancel request.
	 */
	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public void setMessage(String counter) {
	}

	@Override
	public void setValue2(double maximum) {
	}

	@Override
	public void setIncrement(double increment) {
	}

}
