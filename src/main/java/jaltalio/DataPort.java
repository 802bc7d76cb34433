package jaltalio;

/**
 * A data element of a chart that stands for a port of the chart block, and the measure of how
 * close two coordinates of chart elements are.
 */
public interface DataPort {

	/**
	 * 1 for equal values, falling towards 0 as they differ: 0.5 at a distance of 10 units.
	 */
	static float valueSimilarity(double a, double b) {
		// Example: values 3 and 8 differ by 5, giving 1 / 1.5, about 0.67. Swapping a and b gives
		// the same result.
		return (float) (1.0 / (1.0 + Math.abs(a - b) / 10.0));
	}
}
