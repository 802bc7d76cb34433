package jaltalio;

/**
 * The Stateflow part of a .slx file, whose items are nested in their parents rather than linked
 * by id.
 */
public class StateflowLinkedChart extends StateflowChart2 {

    /**
     * Adds nothing of its own. Nested content is handled by the collect step of the section
     * constructor.
     */
    public StateflowLinkedChart(ParsedElement section) {
        super(section);
    }
}
