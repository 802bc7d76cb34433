package jaltalio;

/**
 * One end of the transition is at a junction.
 * 
 */
public class JunctionEnd extends TransitionEnd {

}
