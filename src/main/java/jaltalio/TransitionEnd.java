package jaltalio;

/**
 * Represents the end of a transition in a Stateflow tree.
 * 
 */
public abstract class TransitionEnd {

}
