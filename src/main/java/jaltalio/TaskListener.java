/*
 * Adds task lifecycle callbacks, which ObservableTask sends, to the progress calls of
 * ProgressReporter.
 */
package jaltalio;

public interface TaskListener extends ProgressReporter{
	void onStart();

	void onStop();

	void onCancel();

	void onError(Exception e);

	void onFinish();
}
