package jaltalio;

/**
 * Value that represents a numeric attribute.
 */
public class NumericValue extends AbstractValue {
	public final Number value;

	public NumericValue(Number value) {
		super(value.toString());
		this.value = value;
	}

	public boolean isComparableWith(Value o) {
		return o instanceof NumericValue;
	}

	/**
	 * Assumes other is a NumericValue; EXACT compares bits, other modes use relativeSimilarity.
	 */
	public float similarity(Value other, MatchMode algorithm) {
		Number otherValue = ((NumericValue)other).value;
		switch (algorithm) {
		case EXACT:
			return exactEquals(this.value.doubleValue(), otherValue.doubleValue());
		default:
			return relativeSimilarity(this.value.doubleValue(), otherValue.doubleValue());
		}
	}

	/**
	 * Exact comparison of two doubles.
	 * 
	 * @param o1
	 *            First number.
	 * @param o2
	 *            Second number.
	 * @return Returns 1.0 if the bit patterns are equal, else 0.0.
	 */
	static public float exactEquals(double o1, double o2) {
		// Bit comparison makes NaN equal to NaN and treats 0.0 and -0.0 as different.
		return Double.doubleToLongBits(o1) == Double.doubleToLongBits(o2) ? 1.0f
				: 0.0f;
	}

	/**
	 * Calculate the similarity between two doubles, based on their relative
	 * values.
	 * 
	 * The result is 1-|w1-w2|/(0.01+|w1|+|w2|).
	 * 
	 * @param w1
	 *            First number.
	 * @param w2
	 *            Second number.
	 * @return Similarity between the numbers.
	 */
	static public float relativeSimilarity(double w1, double w2) {
		final long bits1 = Double.doubleToLongBits(w1);
		final long bits2 = Double.doubleToLongBits(w2);

		// Simplest case
		if (bits1 == bits2)
			return 1.0f;

		final double v1 = w1;
		final double v2 = w2;
		// Here only +0 vs -0 can remain; they score just below 1 so the sign difference is still
		// seen.
		if (v1 == v2 && v1 == 0) {
			// Zero -- accept unless signs differ
			if ((bits1 & 0x8000000000000000L) != (bits2 & 0x8000000000000000L))
				return 0.999999f;
			return 1.0f;
		}

		// Difference versus magnitude
		final float r = (float)(1.0 - Math.abs((v1 - v2)) / (0.01 + Math.abs(v1) + Math.abs(v2)));
		// NaN (r != r), for example from infinities, maps to 0.
		return r != r ? 0.0f : r;
	}

	public String toDisplayString() {
		return getText();
	}

	public String toString() {
		return getText();
	}

	public int hashCode() {
		return value.hashCode();
	}

	/**
	 * Uses Number.equals, so Integer 1 and Double 1.0 are not equal even though similarity rates
	 * them 1.
	 */
	public boolean equals(Object o) {
		if (o == null || !getClass().equals(o.getClass()))
			return false;

		NumericValue v2 = (NumericValue)o;
		return this.value.equals(v2.value);
	}
}
