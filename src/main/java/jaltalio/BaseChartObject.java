/*
 * Base for chart objects that record the chart they belong to and their parent element, set either
 * through initFrom or through visit. visit also resolves the machine, chart and subviewer
 * references against the element-to-node map. Only Stateflow elements are accepted as children,
 * and the child queries return the sub-elements.
 */
package jaltalio;

import java.util.Collection;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class BaseChartObject extends NamedObject implements ChartVisitor {
    static final private Logger log = Logger.getLogger(BaseChartObject.class);
    
    public BaseChartObject(ParsedElement section) {
        super(section);
    }

    /**
     * Only StateflowElement instances are accepted and passed to the typed overload; any other
     * ConfigElement raises IllegalArgumentException.
     */
    public void addChild(ConfigElement thing) {
        if (thing instanceof StateflowElement) {
            addChild((StateflowElement)thing);
        } else {
            throw new IllegalArgumentException();
        }
    }
    
    public boolean hasChildren() {
        return hasSubElements();
    }
    
    public Collection getChildren() {
        return getSubElements();
    }
    
    public Collection getAllChildren() {
        return getSubElements();
    }
    
    public void initFrom(StateflowChart2 handle, StateflowChart parent, StateflowElement2 stateflowElement2, Map elementToNode) {
        this.parent = stateflowElement2;
        model = parent;
    }

    /**
     * Set by initFrom or visit; until one of them runs, getModel and getChart both return null.
     */
    private StateflowChart model;
    /**
     * Does the same parent and model assignment as initFrom, then resolves the three named
     * references through elementToNode.
     */
    public void visit(StateflowChart parent, StateflowElement2 stateflowElement2, Map elementToNode) {
        this.parent = stateflowElement2;
        model = parent;

        resolveReference("machine", elementToNode);
        resolveReference("chart", elementToNode);
        resolveReference("subviewer", elementToNode);
    }
    
    public StateflowChart getModel() {
        return model;
    }

    @Override
    public StateflowChart getChart() {
        return model;
    }
    
    public Number[] getValues() {
        // Assumes a "linkNode" attribute holding IntersectionPoint. If it is absent, linkNode is
        // null and this throws NullPointerException.
        Attribute linkNode = configSet.find("linkNode");
        IntersectionPoint sli = (IntersectionPoint)(linkNode.getValue()); 
        return sli.values;
    }
    
}
