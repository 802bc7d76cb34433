/*
 * Holds numbers read back from MATLAB and compares them with IntersectionPoint values at a chosen
 * resolution. evaluateFromMatlab has MATLAB print the given expressions as text and parses that
 * text into the array. toStateflowArray and matchesTarget both round through convertToResolution,
 * so the stored values and any IntersectionPoint target are compared only after the same rounding.
 */
package jaltalio;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.DoubleStream;

import org.apache.log4j.Logger;

public final class NumericArrayValue {

	private static final Logger LOGGER = Logger.getLogger(NumericArrayValue.class);

	public static NumericArrayValue evaluateFromMatlab(MatlabEngine eng, NumericResolution resolution, String... args) {
		// Let MATLAB format all arguments with four decimal places, then parse
		// the printed numbers back in Java
		StringBuilder commandToEval = new StringBuilder();
		// MATLAB's sprintf repeats the format for every element of every argument, so args x=1 and
		// y=[2 3] print "    1.0000    2.0000    3.0000", which the split below turns into 1.0,
		// 2.0 and 3.0.
		commandToEval.append("sprintf('    %.4f'");

		for (String var : args) {
			commandToEval.append(',').append(var);
		}

		commandToEval.append(')');

		String sm_eval_result_string = eng.evaluate(commandToEval.toString());
		List<Double> values = new ArrayList<Double>();

		// Parse out whitespace to get the array of values as a list
		// that we will convert back into a numeric array
		String[] value_strings = sm_eval_result_string.trim().split("\\s+");

		for (String value_string : value_strings) {
			values.add(Double.parseDouble(value_string));
		}

		// Convert list back into double array
		return new NumericArrayValue(resolution,
			values.stream().mapToDouble(Double::doubleValue));
	}

	private final double[] values;
	private final NumericResolution resolution;

	private NumericArrayValue(NumericResolution resolution, DoubleStream values) {
		this.values = values.toArray();
		this.resolution = resolution;
	}

	public IntersectionPoint toStateflowArray() {
		return convertToResolution(new IntersectionPoint(
			Arrays.stream(values).mapToObj(Double::valueOf).toArray(Double[]::new)));
	}

	public boolean matchesTarget(final AbstractValue matchTarget) {
		Object match;
		if (matchTarget instanceof IntersectionPoint) {
			match = convertToResolution((IntersectionPoint) matchTarget);
		} else {
			// Unexpected target type: log a warning
			LOGGER.warn("Expected StateflowArrayValue as match target but got instead: " + matchTarget.getClass().getSimpleName());
			match = matchTarget;
		}

		final IntersectionPoint converted = toStateflowArray();
		// A match needs matches to succeed and an EXACT similarity of at least 1.0.
		return converted.matches((Value) match) &&
			converted.similarity((Value) match, MatchMode.EXACT) >= 1.0f;
	}

	private IntersectionPoint convertToResolution(IntersectionPoint array) {
		// INTEGER keeps intValue and drops the fraction (2.7 gives 2, -2.7 gives -2). DOUBLE_4
		// rounds half-even to four places from the double's decimal text, so 2.50015 gives 2.5002
		// and 2.50005 gives 2.5000.
		switch (resolution) {
			case INTEGER:
				Number rounded_values[] = new Number[array.values.length];
				for (int i = 0; i < array.values.length; ++i) {
					rounded_values[i] = array.values[i].intValue();
				}
				return new IntersectionPoint(rounded_values);

			case DOUBLE_4:
				rounded_values = new Number[array.values.length];
				for (int i = 0; i < array.values.length; ++i) {
					BigDecimal to_round = BigDecimal.valueOf(array.values[i].doubleValue());
					BigDecimal rounded = to_round.setScale(4, RoundingMode.HALF_EVEN);
					rounded_values[i] = rounded;
				}
				return new IntersectionPoint(rounded_values);
		}

		// Reached only by a resolution that has no case above.
		throw new UnsupportedOperationException("Unexpected NumericResolution");
	}

}
