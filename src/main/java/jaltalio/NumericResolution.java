/*
 * Sets NumericArrayValue's comparison precision: truncated integers or four decimal places.
 */
package jaltalio;

enum NumericResolution {
	INTEGER, DOUBLE_4
}
