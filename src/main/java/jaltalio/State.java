/*
 * Base for chart states. create reads the type attribute and child sections to choose a subclass:
 * GROUP_STATE becomes a note or a box, FUNC_STATE becomes truth-table data, an EML function, a
 * library block or a plain function, and any other type becomes an atomic subchart or a plain
 * state. Either initChildren or attachChart sets the chart and the parent, and attachChart also
 * turns the numeric chart and subviewer entries into handles.
 */
package jaltalio;

import java.util.Map;

import lombok.SneakyThrows;
import org.apache.log4j.Logger;

public abstract class State extends ContainerNode {
    private static final Logger logger = Logger.getLogger(State.class);


    @SneakyThrows
    public static State create(ParsedElement pe) {
        Attribute stateTypeAttr = pe.findAttribute("type");
        if (stateTypeAttr == null) {
            throw new ModelException("'type' attribute missing for State on line " + pe.line);
        }
        String stateType = stateTypeAttr.getValue().toDisplayString();
        // The type comparison ignores case.
        if ("GROUP_STATE".equalsIgnoreCase(stateType)) {
            Attribute attr = pe.findAttribute("isNoteBox");
            // The cast requires a numeric isNoteBox, and only the value 1 makes a note.
            if (attr != null && ((NumericValue) attr.getValue()).value.intValue() == 1) {
                return new StateflowNote(pe);
            } else {
                return new StateflowBox(pe);
            }
        } else if ("FUNC_STATE".equalsIgnoreCase(stateType)) {
            StateflowElement truthTable = pe.findChild("truthTable");
            // A truthTable child with an isTruthTable entry is checked first. Only the entry's
            // presence counts, not its value.
            if (truthTable != null && truthTable.getOwnEntry("isTruthTable") != null) {
                return new StateflowData(pe);
            } else {
                StateflowElement stateflowCode = pe.findChild("eml");
                if (stateflowCode != null) {
                    Attribute attr = stateflowCode.getOwnEntry("isEML");
                    // Any value other than 1 falls through to the simulink check.
                    boolean isEML = attr != null && ((NumericValue) attr.getValue()).value.intValue() == 1;
                    if (isEML) {
                        return new EMFunction(pe);
                    }
                }

                StateflowElement simulinkCode = pe.findChild("simulink");
                if (simulinkCode != null) {
                    Attribute attr = simulinkCode.getOwnEntry("isSimulinkFcn");
                    boolean isSLFunction = attr != null && ((NumericValue) attr.getValue()).value.intValue() == 1;
                    if (isSLFunction) {
                        return new LibraryBlock(pe);
                    }
                }

                // Reached when no truthTable, eml or simulink marker matches.
                return new StateflowFunction(pe);
            }
        } else {
            StateflowElement stateflowCode = pe.findChild("simulink");
            if (stateflowCode != null) {
                // The presence of isComponent marks a component. Without blockName, the code logs
                // a warning and builds a plain state.
                if (stateflowCode.getOwnEntry("isComponent") != null) {
                    if (stateflowCode.getOwnEntry("blockName") != null) {
                        return new AtomicSubchart(pe);
                    } else {
                        logger.warn("State with simulink.isComponent found (which indicates it's an AtomicSubchart) but simulink.blockName attribute is missing. This will be considered a normal State.");
                    }
                }
            }
            return new StateflowState(pe);
        }
    }

    /**
     * Null until initChildren or attachChart runs.
     */
    private StateflowChart chart;

    protected State(ParsedElement pe) {
        super(pe);
    }

    @Override
    public StateflowChart getChart() {
        return chart;
    }

    @Override
    public void initChildren(StateflowChart2 model, StateflowChart c, StateflowElement2 el, Map map) {
        super.initChildren(model, c, el, map);
        this.chart = c;
        this.parent = el;
    }

    public void attachChart(StateflowChart chart, StateflowElement2 element, Map sfIdMap) {
        this.chart = chart;
        this.parent = element;
        // Only numeric entries are replaced, using the ids in sfIdMap.
        resolveReference("chart", sfIdMap);
        resolveReference("subviewer", sfIdMap);
    }

    @Override
    public String getSectionName() {
        return "state";
    }

    @Override
    public String getLabelKey() {
        return "labelString";
    }

    public Attribute getPositionProperty() {
        return configSet.find("position");
    }

    public Attribute getLabelProperty() {
        return configSet.find("labelString");
    }

    public boolean isSubchart() {
        Attribute attr = getOwnEntry("superState");
        // Requires the exact text "SUBCHART", case included.
        return attr != null && attr.getValue().toDisplayString().equals("SUBCHART");
    }

    @Override
    public String getLabel() {
        Attribute nameProperty = getLabelProperty();
        if (nameProperty == null) {
            return super.getLabel();
        } else {
            String label = nameProperty.getValue().toDisplayString();
            // A "?" label is returned as is, without being normalised or formatted.
            if (label.equals("?")) {
                return label;
            }
            return formatText(FunctionUtil.normalize(nameProperty.getValue().toDisplayString()));
        }
    }

    public Attribute getPositionAttribute() {
        return getPositionProperty();
    }

    public Attribute getLabelAttribute() {
        return getLabelProperty();
    }
}
