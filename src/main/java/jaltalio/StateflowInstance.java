/*
 * Model element for a chart instance, filed under the "instance" section. Its chart stays null
 * until initInstance runs. That call resolves the machine and chart references from the map, takes
 * the chart from the resolved chart handle, registers itself on the chart and makes the chart its
 * parent. It accepts only StateflowElement children.
 */
package jaltalio;

import java.util.Collection;
import java.util.Map;

import org.apache.log4j.Logger;

public class StateflowInstance extends NamedObject {
    private static final Logger LOGGER = Logger.getLogger(StateflowInstance.class);

    private StateflowChart chart;

    public StateflowInstance(ParsedElement elem) {
        super(elem);
    }

    @Override
    public String getSectionName() {
        return "instance";
    }
    
    @Override
    public StateflowChart getChart() {
        return chart;
    }
    
    @Override
    public void addChild(ConfigElement child) {
        // Any other child type is rejected with IllegalArgumentException instead of being ignored.
        if (child instanceof StateflowElement) {
            addChild((StateflowElement) child);
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public boolean hasChildren() {
        return hasSubElements();
    }

    @Override
    public Collection getChildren() {
        return getSubElements();
    }

    @Override
    public Collection getAllChildren() {
        return getSubElements();
    }

    /* Resolves the machine and chart references, links this instance
     * to its chart and makes the chart its owner.
     */
    public void initInstance(Map map) {
        resolveReference("machine", map);
        resolveReference("chart", map);
        // At this point the chart field must hold a HandleValue whose handle is a StateflowChart,
        // or these casts throw ClassCastException.
        HandleValue chartRef = (HandleValue) getChartField().getValue();
        this.chart = (StateflowChart) chartRef.getHandle();
        // Once registered, the chart adds this instance to its children and its hasChildren
        // answer.
        chart.setInstance(this);
        this.parent = chart;
    }

    @Override
    public String getNameValue() {
        return getNameField().getValue().toDisplayString();
    }

    @Override
    public String getLabelKey() {
        return "name";
    }

    @Override
    public String getKindName() {
        return "Stateflow.Instance";
    }
    
    public Attribute getNameField() {
        return configSet.find("name");
    }

    public Attribute getChartField() {
        return configSet.find("chart");
    }

}
