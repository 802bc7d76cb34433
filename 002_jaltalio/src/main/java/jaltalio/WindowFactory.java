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
        return element instanceof Block2 || element instanceof Annotation || element instanceof Line
                || element instanceof ContainerNode || element instanceof BlockContainerNode
                || element instanceof Machine || element instanceof Chart || element instanceof State
                || element instanceof Box2 || element instanceof Function2 || element instanceof StateflowData
                || element instanceof Note || element instanceof Junction || element instanceof NamedObject
                || element instanceof Transition;
    }

    /**
     * 
     * @param element
     * @param options
     * @return window-agent object; for unsupported elements, one that throws when used.
     */
    public static SimulinkWindowHandler createWindow(Element2 element, MergeTreeSpec options) {
        // Branch order matters for elements that are instances of several of these types;
        // Transition is tested before NamedObject so it gets its own handler.
        if (element instanceof Block2) {
            return new LinkedBlockMergeJob((Block2) element, options);
        } else if (element instanceof Annotation) {
            return new ChartMergeJob((Annotation) element, options);
        } else if (element instanceof Line) {
            return new BlockWindowAction((Line) element, options);
        } else if (element instanceof ContainerNode) {
            return new PortsAndDataWindowAction(((ContainerNode) element).model, options);
        } else if (element instanceof BlockContainerNode) {
            return new PortsAndDataWindowAction((BlockContainerNode) element, options);
        } else if (element instanceof Machine) {
            return new MachineWindowAction(options);
        } else if (element instanceof Chart) {
            return new ConfigMergeJob((Chart) element, options);
        } else if (element instanceof State) {
            return new FunctionBlockWindowAction((State) element, options);
        } else if (element instanceof Box2) {
            return new ScriptMergeJob((Box2) element, options);
        } else if (element instanceof LibraryBlock) {
            return new PortsAndDataWindowAction(((LibraryBlock) element).getData().getModel(), options);
        } else if (element instanceof Function2) {
            return new BlockWindowHandler((Function2) element, options);
        } else if (element instanceof StateflowData) {
            return new TruthTableWindowAction((StateflowData) element, options);
        } else if (element instanceof Note) {
            return new SubsystemWindowAction((Note) element, options);
        } else if (element instanceof Junction) {
            return new ElementUpdateAction((Junction) element, options);
        } else if (element instanceof Transition) {
            return new TransitionWindowAction((Transition) element, options);
        } else if (element instanceof NamedObject) {
            return new StateflowWindowAction((NamedObject) element, options);
        } else {
            return new UnsupportedElementWindow(element);
        }

    }

}
