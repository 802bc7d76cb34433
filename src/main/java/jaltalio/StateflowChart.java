package jaltalio;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Map;

public class StateflowChart extends ContainerNode {

    private BlockNode2 chartData;
    private StateflowInstance instance;

    public StateflowChart(ParsedElement elem) {
        super(elem);
    }
    
    @Override
    public StateflowChart getChart() {
        return this;
    }
    
    public BlockNode2 getChartData() {
        return chartData;
    }

    @Override
    public String getSectionName() {
        return "chart";
    }

    public void setChartData(BlockNode2 chartData) {
        this.chartData = chartData;
    }

    /**
     * The owner becomes the given parent element after the shared initialisation.
     */
    @Override
    public void initChildren(StateflowChart2 sfchart, StateflowChart ch,
            StateflowElement2 parent, Map paramHolders) {
        super.initChildren(sfchart, ch, parent, paramHolders);
        this.parent = parent;
    }
    
    public void initChart(StateflowMachine parent, Map paramHolders) {
        this.parent = parent;
        // Sets the owner before resolving the references.
        resolveReference("machine", paramHolders);
        resolveReference("viewObj", paramHolders);
    }

    public void setNameFromChart() {
        // Requires chartData to be set first; the chart name is treated as source text, so its
        // tabs stay literal.
        StringLiteral value = StringLiteral.fromSourceText(chartData.getName2());
        getNameField().setValue(value);
    }
    
    public Attribute getNameField() {
        return configSet.find("name");
    }

    @Override
    public String getLabelKey() {
        return "name";
    }

    public String getLabel2() {
        return ChartUtil.nameNode(chartData).getName2();
    }

    @Override
    public String getLabel() {
        return chartData.getLabel();
    }

    
    public String getChartName() {
        return chartData.getName2();
    }
    
    public void setInstance(StateflowInstance instance) {
        this.instance = instance;
    }
    
    public String getInstanceName() {
        return instance.getNameValue();
    }
    
    @Override
    public boolean hasChildren() {
        return super.hasChildren() || (instance != null);
    }

    @Override
    public Collection getChildren() {
        // Adds the instance into the collection returned by the parent class, so that collection
        // must be one that allows adds.
        Collection children = super.getChildren();
        if (instance != null) {
            children.add(instance);
        }
        return children;
    }

    @Override
    public Collection getAllChildren() {
        Collection children = super.getAllChildren();
        if (instance != null) {
            children.add(instance);
        }
        return children;
    }
    
    public StateflowInstance getInstance() {
        return instance;
    }
    
    /**
     * Checked in order; any unknown or missing type falls back to "Stateflow.Chart".
     */
    @Override
    public String getKindName() {
        if (isEmChart()) {
            return "Stateflow.EMChart";
        } else if (isTruthTableChart()) {
            return "Stateflow.TruthTableChart";
        } else if (isStateTransitionTableChart()) {
            return "Stateflow.StateTransitionTableChart";
        } else {
            return "Stateflow.Chart";
        }
    }
    
    public boolean isTruthTableChart() {
        Attribute typeField = getTypeField();
        return (typeField != null) && "TRUTHTABLE_CHART".equals(typeField.getValue().toDisplayString());
    }

    public boolean isStateTransitionTableChart() {
        Attribute typeField = getTypeField();
        return (typeField != null) && "STATE_TRANSITION_TABLE_CHART".equals(typeField.getValue().toDisplayString());
    }

    public boolean isEmChart() {
        Attribute typeField = getTypeField();
        return (typeField != null) && "EML_CHART".equals(typeField.getValue().toDisplayString());
    }

    public Attribute getTypeField() {
        return configSet.find("type");
    }

    /**
     * A truth-table chart, which like a MATLAB (EM) chart has block ports for data and triggers for
     * events.
     */
    public boolean isTableChart() {
        return isTruthTableChart();
    }

    public boolean isMatlabChart() {
        return isEmChart();
    }

    public String getBlockName() {
        return getChartName();
    }

    /**
     * Whether the chart has been linked to its chart block.
     */
    public boolean hasBlockParent() {
        return chartData != null;
    }

    /**
     * The path of the chart block below its model, such as "Controller/Chart"; this is how
     * Stateflow finds the chart under the model name. Before the chart is linked to its block,
     * the chart's own name.
     */
    public String getTitle() {
        if (chartData == null) {
            return getNameValue();
        }
        LinkedList names = new LinkedList();
        // Systems stand between a subsystem block and its blocks; they add no name of their own.
        for (ConfigElement e = chartData; e != null && !(e instanceof ModelNode); e = e.getParent()) {
            if (!(e instanceof SystemNode)) {
                names.addFirst(e.getName2());
            }
        }
        return String.join("/", names);
    }

    /**
     * Whether the chart differs in the current comparison: a tree node that shows the chart has a
     * merge status other than UNCHANGED (a filter that overrides the node hides the change).
     */
    public boolean isModified() {
        for (Object node : SessionState.getInstance().getHistory().getEntry(this).getNodes()) {
            MergeStatus status = ((ThreeWayNode) node).getMergeStatus();
            if (status != null && status != MergeStatus.UNCHANGED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the chart exports its chart-level functions to the model.
     */
    public boolean isExported() {
        Attribute exportField = configSet.find("exportChartFunctions");
        return (exportField != null) && "1".equals(exportField.getValue().toDisplayString());
    }

    /**
     * Whether the chart comes into the model through a library link of its chart block.
     */
    public boolean isImported() {
        return ChartUtil.isLinked(chartData);
    }
}
