/*
 * The side an element takes in an Edge: IN for the target, OUT for the source.
 */
package jaltalio;

public enum EdgeKind {

		IN,
		OUT;

}
