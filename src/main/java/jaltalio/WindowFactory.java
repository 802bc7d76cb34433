/*
 * Maps model elements to the SimulinkWindowHandler subclass that displays them. isSupportedElement
 * answers whether an element can be shown. createWindow picks the handler through an instanceof
 * chain and falls back to a handler whose methods all throw.
 */
package jaltalio;

import org.apache.log4j.Logger;

/**
 * Creates windows for displaying model elements.
 *
 */
public class WindowFactory {
    private static Logger logger = Logger.getLogger(WindowFactory.class);

    /**
     * @return true if an element of the specified type can be displayed in Simulink
     */
    public static boolean isSupportedElement(Element2 element) {
        // True when the element is an instance of any of the listed node types; every other
        // element is reported as not displayable.
        return element instanceof BlockNode2 || element instanceof AnnotationNode || element instanceof Line
                || element instanceof ModelNode || element instanceof SystemNode
                || element instanceof StateflowMachine || element instanceof StateflowChart || element instanceof State
                || element instanceof StateflowBox || element instanceof StateflowFunction || element instanceof StateflowData
                || element instanceof StateflowNote || element instanceof Junction || element instanceof NamedObject
                || element instanceof Transition;
    }

    /**
     * 
     * @param element
     * @param options
     * @return window-agent object; for unsupported elements, one that throws when used.
     */
    public static SimulinkWindowHandler createWindow(Element2 element, MergeTreeSpec options) {
        // Tests run in order and the first match wins, so an element that is an instance of
        // several listed types gets the earliest handler. NamedObject is tested after all the
        // other branches.
        if (element instanceof BlockNode2) {
            return new LinkedBlockMergeJob((BlockNode2) element, options);
        } else if (element instanceof AnnotationNode) {
            return new ChartMergeJob((AnnotationNode) element, options);
        } else if (element instanceof Line) {
            return new BlockWindowAction((Line) element, options);
        } else if (element instanceof ModelNode) {
            // A ModelNode is shown through its mainDefinition system rather than through the node
            // itself.
            return new PortsAndDataWindowAction(((ModelNode) element).mainDefinition, options);
        } else if (element instanceof SystemNode) {
            return new PortsAndDataWindowAction((SystemNode) element, options);
        } else if (element instanceof StateflowMachine) {
            return new MachineWindowAction(options);
        } else if (element instanceof StateflowChart) {
            return new ConfigMergeJob((StateflowChart) element, options);
        } else if (element instanceof StateflowState) {
            return new FunctionBlockWindowAction((State) element, options);
        } else if (element instanceof StateflowBox) {
            return new ScriptMergeJob((StateflowBox) element, options);
        } else if (element instanceof LibraryBlock) {
            // A LibraryBlock is shown through the subsystem of its underlying block.
            return new PortsAndDataWindowAction(((LibraryBlock) element).getBlock().getSubsystem(), options);
        } else if (element instanceof StateflowFunction) {
            return new BlockWindowHandler((StateflowFunction) element, options);
        } else if (element instanceof StateflowData) {
            return new TruthTableWindowAction((StateflowData) element, options);
        } else if (element instanceof StateflowNote) {
            return new SubsystemWindowAction((StateflowNote) element, options);
        } else if (element instanceof Junction) {
            return new ElementUpdateAction((Junction) element, options);
        } else if (element instanceof Transition) {
            return new TransitionWindowAction((Transition) element, options);
        } else if (element instanceof NamedObject) {
            return new StateflowWindowAction((NamedObject) element, options);
        } else {
            // Returning a throwing handler instead of null means callers always get an object, and
            // the failure appears only when display, applyElement or refresh is called.
            return new UnsupportedElementWindow(element);
        }

    }

}
