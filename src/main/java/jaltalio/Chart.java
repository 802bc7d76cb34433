package jaltalio;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds the parts of one chart plus running size totals used to size progress reports.
 */
public final class Chart {

	private ModelNode model;
	private StateflowChart2 stateflow;
	private MatData matData;
	private final ArrayList extras;
	private final Charset charset;
	private ChartOptions options;
	private int modelSize;
	private int stateflowSize;
	private int matDataSize;
	private int totalSize;

	public Chart(final Charset charset) {
		this.extras = new ArrayList(0);
		this.modelSize = 0;
		this.stateflowSize = 0;
		this.matDataSize = 0;
		this.totalSize = 0;
		this.charset = charset;
	}

	/**
	 * Returns the MatData instance. A value of <code>null</code> indicates that
	 * the chart has no MatData.
	 *
	 * @return the MatData instance or <code>null</code>
	 */
	public MatData getMatData() {
		return this.matData;
	}

	/**
	 * Returns the stateflow node of the model.
	 *
	 * @return the stateflow node
	 */
	public StateflowChart2 getStateflow() {
		return this.stateflow;
	}

	/**
	 * Returns the model.
	 *
	 * @return the model node
	 */
	public ModelNode getModel() {
		return this.model;
	}

	public ArrayList getExtras() {
		return this.extras;
	}

	/**
	 * Traverses the stateflow part of the chart.
	 *
	 * @param visitor
	 *            the visitor
	 * @param monitor
	 *            the monitor to report progress to
	 */
	public void traverseStateflow(final Visitor visitor, final ProgressMonitor monitor) {
		// Each element reports two steps, one on enter and one on leave, so the total is twice the
		// size.
		monitor.begin(this.stateflowSize * 2);
		Traverser.traverse(this.stateflow, visitor, monitor);
	}

	/**
	 * Traverses the whole chart.
	 *
	 * @param visitor
	 *            the visitor
	 * @param monitor
	 *            the monitor to report progress to
	 */
	public void traverseAll(final Visitor visitor, final ProgressMonitor monitor) {
		// totalSize sums every size passed to the setters and addExtra; calling a setter twice
		// adds twice.
		monitor.begin(2 * getTotalSize());
		// model must be set before this is called; matData and stateflow may be null and are
		// skipped.
		Traverser.traverse(this.model, visitor, monitor);
		if (this.matData != null) {
			Traverser.traverse(this.matData, visitor, monitor);
		}
		final Iterator it = this.extras.iterator();
		while (it.hasNext()) {
			Traverser.traverse((ConfigElement) it.next(), visitor, monitor);
		}
		if (this.stateflow != null) {
			Traverser.traverse(this.stateflow, visitor, monitor);
		}
		monitor.end();
	}

	public void setModel(final ModelNode model, final int modelSize) {
		this.model = model;
		// The handle link is made by whichever setter runs second, so setModel and setStateflow
		// may be called in either order.
		if (this.stateflow != null) {
			this.model.setHandle(this.stateflow);
		}
		this.modelSize = modelSize;
		this.totalSize += modelSize;
	}

	public void setStateflow(final StateflowChart2 stateflow, final int stateflowSize) {
		this.stateflow = stateflow;
		if (this.model != null) {
			this.model.setHandle(this.stateflow);
		}
		this.stateflowSize = stateflowSize;
		this.totalSize += stateflowSize;
	}

	public void setMatData(final MatData matData, final int matDataSize) {
		this.matData = matData;
		this.matDataSize = matDataSize;
		this.totalSize += matDataSize;
	}

	public int getTotalSize() {
		return this.totalSize;
	}

	public void addExtra(final ConfigElement extra, final int size) {
		this.extras.add(extra);
		this.totalSize += size;
	}

	public Charset getCharset() {
		return this.charset;
	}

	public boolean isLibrary() {
		// Requires the model to be set.
		return this.model.isLibrary();
	}

	public void setOptions(final ChartOptions options) {
		this.options = options;
	}

	public ChartOptions getOptions() {
		return this.options;
	}

	/**
	 * Adds a top level section; its size counts in the progress totals.
	 */
	public void addNode(final ModelNode node, final int size) {
		setModel(node, size);
	}

	public void addNode(final StateflowChart2 node, final int size) {
		setStateflow(node, size);
	}

	public void addNode(final MatData node, final int size) {
		setMatData(node, size);
	}

	public void addNode(final ConfigElement node, final int size) {
		addExtra(node, size);
	}

	/**
	 * The size of the sections added so far.
	 */
	public int currentLine() {
		return getTotalSize();
	}

	/**
	 * The model node, the root of the element tree.
	 */
	public ModelNode getRoot() {
		return this.model;
	}

	/**
	 * Runs the linker over the whole chart.
	 */
	public void link(final Visitor linker, final ProgressMonitor monitor) {
		traverseAll(linker, monitor);
	}

}
