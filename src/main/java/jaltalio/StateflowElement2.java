/*
 * Marker interface tagging a ParamHolder as a Stateflow element, with no methods of its own.
 */
package jaltalio;

public interface StateflowElement2 extends ParamHolder {

    
}
