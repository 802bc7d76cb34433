/*
 * Runnable that expands every row of the listener's attribute panel when run.
 */
package jaltalio;

class ExpandTask implements Runnable {

	final ExpandOnChangeListener listener;

	ExpandTask(ExpandOnChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.panel.expandAll();
	}	
}
