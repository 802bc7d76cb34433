package jaltalio;

/*
 * The keys that have metrics associated with them within the map.
 */
public enum ReportCategory {
	/**
	 * Metric categories; total gathers the element-type categories.
	 */
	block, line, annotation, stateflow, configParams, modelProps, 
	baseWorkspace, modelWorkspace, rootSystem, total;
}
