package jaltalio;

/**
 * Element categories; each label is the lowercase name used for display or lookup.
 */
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

    /**
     * Returns null for null, otherwise always a type; DEFAULT when no rule matches.
     */
    public static ElementType fromElement(Element2 e) {
        if (e == null) {
            return null;
        } // classes (specific subclasses before more general ones)

        // Simulink
        else if (e instanceof Block2) {
            // Throws NullPointerException if the block type is null.
            if (((Block2) e).getBlockType().equals("SubSystem")) {
                return SYSTEM;
            } else {
                return BLOCK;
            }
        } else if (e instanceof Annotation) {
            return ANNOTATION;
        } else if (e instanceof Line) {
            return LINE;
        } else if (e instanceof BlockContainerNode) {
            return SYSTEM;
        } else if (e instanceof ContainerNode) {
            return MODEL;
        } else if (isConfigParam(e)) {
            return CONFIG_PARAM;
        } else if (e instanceof StateflowObject) {
            if (e instanceof Chart) {
                return CHART;
            } else if (e instanceof Machine) {
                return MACHINE;
            } else if (e instanceof Box2) {
                return BOX;
            } else if (e instanceof Function2) {
                return FUNCTION;
            } else if (e instanceof Note) {
                return ANNOTATION;
            } else if (e instanceof StateflowData) {
                // StateflowData maps to TRUTHTABLE, not DATA.
                return TRUTHTABLE;
            } else if (e instanceof Junction) {
                return JUNCTION;
            } else if (e instanceof Transition) {
                return TRANSITION;
            } else if (e instanceof DataObject) {
                return DATA;
            } else if (e instanceof TargetObject) {
                return TARGET;
            } else if (e instanceof Event) {
                return EVENT;
            } else if (e instanceof MessageObject) {
                return MESSAGE;
            } else if (e instanceof AbstractState) {
                return STATE;
            }
        }
        if (e instanceof VariableDecl) {
            return WORKSPACE;
        }

        return DEFAULT;

    }

    /**
     * True for config elements and containers, configuration sets, and references whose target
     * qualifies; follows reference chains recursively.
     */
    private static boolean isConfigParam(Element2 e) {
        if (e == null) {
            return false;
        }

        if (e instanceof ConfigElement
                || e instanceof ConfigContainer
                || ModelSimulinkUtil.isConfigurationSets(e)) {
            return true;
        } // a reference counts if its referenced element does
        else if (e instanceof ReferenceElement) {
            // A reference cycle would recurse until stack overflow.
            if (isConfigParam(e.getReferenced())) {
                return true;
            }
        }

        return false;
    }

}
