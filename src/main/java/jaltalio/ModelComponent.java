package jaltalio;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * One model as read from its file: the parsed chart with its Simulink root and Stateflow
 * endpoint, as the comparison and the subsystem browser use it.
 */
public class ModelComponent {

	private final Chart chart;
	private final ModelNode root;
	private final ModelEndpoint stateflowEndpoint;
	/**
	 * The fields are set once in the constructor and the class has no setters, so each getter
	 * returns the value passed in.
	 */
	private final boolean testHarness;

	/**
	 * @param chart the parsed model
	 * @param root the Simulink root of the model
	 * @param stateflowEndpoint the Stateflow part, or null when the model has none
	 * @param testHarness whether the file holds Simulink Test harnesses
	 */
	public ModelComponent(Chart chart, ModelNode root, ModelEndpoint stateflowEndpoint, boolean testHarness) {
		this.chart = chart;
		this.root = root;
		this.stateflowEndpoint = stateflowEndpoint;
		this.testHarness = testHarness;
	}

	public Chart getChart() {
		return chart;
	}

	public ModelNode getRoot() {
		return root;
	}

	/**
	 * Returns the same node as getRoot(); both read the one root field.
	 */
	public ModelNode getSimulinkRoot() {
		return root;
	}

	/**
	 * The root as an element of the comparison trees.
	 */
	public Element2 getElement() {
		// The cast throws ClassCastException unless the root's runtime class implements Element2.
		return (Element2) root;
	}

	public ModelEndpoint getStateflowEndpoint() {
		return stateflowEndpoint;
	}

	/**
	 * Top-level sections the reader did not know; they are compared as a plain list.
	 */
	public ArrayList getUnknownElements() {
		return chart.getExtras();
	}

	/**
	 * The number of elements read, used as the progress total of a comparison.
	 */
	public int size() {
		return chart.getTotalSize();
	}

	public Charset getCharset() {
		return chart.getCharset();
	}

	public boolean hasTestHarness() {
		return testHarness;
	}
}
