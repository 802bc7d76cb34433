/*
 * Kinds of Stateflow-based block that BlockComparatorBase distinguishes when comparing chart
 * types.
 */
package jaltalio;

enum ChartType {

    CHART,
    MATLAB_FUNCTION,
    TRUTH_TABLE;

}
