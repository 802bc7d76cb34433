package jaltalio;

import java.io.File;

/**
 * Abstract job is a definition which is common for all kinds of (different)
 * jobs.
 * 
 */


public abstract class AbstractJob extends ObservableTask {
	protected final MergeWindow window;
	protected final File modelFile;
	protected final ReportOptions context;
	/**
	 * Passed through unchanged to subclasses; its meaning is given by the jobs that read it.
	 */
	protected final boolean forced; 

	public AbstractJob(MergeWindow window, File modelFile, ReportOptions context,
			boolean forced) {
		this.window = window;
		this.modelFile = modelFile;
		this.context = context;
		this.forced = forced;
	}
	
	
	
}
