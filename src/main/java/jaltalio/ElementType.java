/*
 * Classifies a model element into one category with a lowercase label, using instanceof tests in
 * fromElement. Block, annotation, line, system and model nodes are tested first, then
 * configuration parameters via isConfigParam, then the named-object subtypes, then
 * EmptyConfigNode. An element matching none of these yields DEFAULT, and null yields null.
 */
package jaltalio;

public enum ElementType {

    MODEL("model"),
    SYSTEM("subsystem"),
    BLOCK("block"),
    ANNOTATION("annotation"),
    LINE("line"),
    // stateflow
    CHART("chart"),
    MACHINE("machine"),
    STATE("state"),
    BOX("box"),
    TRUTHTABLE("truth_table"),
    FUNCTION("function"),
    JUNCTION("junction"),
    TRANSITION("transition"),
    // workspace
    CONFIG_PARAM("config_param"),
    DATA("data"),
    TARGET("target"),
    EVENT("event"),
    MESSAGE("message"),
    DEFAULT("nontype"), // if no specific type found
    WORKSPACE("workspace");

    ElementType(String label) {
        this.label = label;
    }

    private final String label;

    public String getLabel() {
        return label;
    }

    public static ElementType fromElement(Element2 e) {
        if (e == null) {
            return null;
        } // classes (specific subclasses before more general ones)

        // Simulink
        else if (e instanceof BlockNode2) {
            // A block whose type string is "SubSystem" is reported as SYSTEM rather than BLOCK, so
            // it shares a category with SystemNode.
            if (((BlockNode2) e).getBlockType().equals("SubSystem")) {
                return SYSTEM;
            } else {
                return BLOCK;
            }
        } else if (e instanceof AnnotationNode) {
            return ANNOTATION;
        } else if (e instanceof Line) {
            return LINE;
        } else if (e instanceof SystemNode) {
            return SYSTEM;
        } else if (e instanceof ModelNode) {
            return MODEL;
        } else if (isConfigParam(e)) {
            return CONFIG_PARAM;
        } else if (e instanceof NamedObject) {
            // Inside this branch the first matching instanceof wins, so a subclass test must stay
            // above any more general type it extends.
            if (e instanceof StateflowChart) {
                return CHART;
            } else if (e instanceof StateflowMachine) {
                return MACHINE;
            } else if (e instanceof StateflowBox) {
                return BOX;
            } else if (e instanceof StateflowFunction) {
                return FUNCTION;
            } else if (e instanceof StateflowNote) {
                return ANNOTATION;
            } else if (e instanceof StateflowData) {
                return TRUTHTABLE;
            } else if (e instanceof Junction) {
                return JUNCTION;
            } else if (e instanceof Transition) {
                return TRANSITION;
            } else if (e instanceof DataObject) {
                return DATA;
            } else if (e instanceof StateflowTarget) {
                return TARGET;
            } else if (e instanceof StateflowEvent) {
                return EVENT;
            } else if (e instanceof StateflowMessage) {
                return MESSAGE;
            } else if (e instanceof State) {
                return STATE;
            }
        }
        // Reached when e is not a NamedObject, or when it is one but matches none of the inner
        // subtypes.
        if (e instanceof EmptyConfigNode) {
            return WORKSPACE;
        }

        return DEFAULT;

    }

    /**
     * Recurses through ActiveConfigSetNode references, so a chain of references counts when its
     * final referenced element is a ParameterItem, GroupNode or configuration set; a null
     * reference ends the recursion with false.
     */
    private static boolean isConfigParam(Element2 e) {
        if (e == null) {
            return false;
        }

        if (e instanceof ParameterItem
                || e instanceof GroupNode
                || ModelSimulinkUtil.isConfigurationSets(e)) {
            return true;
        } // a reference counts if its referenced element does
        else if (e instanceof ActiveConfigSetNode) {
            if (isConfigParam(((ActiveConfigSetNode) e).getReferenced())) {
                return true;
            }
        }

        return false;
    }

}
