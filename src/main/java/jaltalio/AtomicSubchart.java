/*
 * Models a Stateflow atomic subchart state that can point at a block node holding another chart.
 * When that reference is set and ChartUtil reports it linked, the referenced chart's children are
 * merged into this state's full child list. The loaded, linked and model queries all go through
 * the same reference.
 */
package jaltalio;

import java.util.Collection;

public class AtomicSubchart extends StateflowState {
    
    /**
     * Stays null until setSubchartRef is called; getSubchartModel dereferences it directly, so it
     * must be set before that call.
     */
    private BlockNode2 subchartRef;
    
    protected AtomicSubchart(ParsedElement section) {
        super(section);
    }
    
    public String getKindName() {
        return "Stateflow.AtomicSubchart";
    }

    public Collection getAllChildren() {
        // include the children of a linked subchart
        Collection result = super.getAllChildren();
        if (subchartRef != null && ChartUtil.isLinked(subchartRef)) {
            result.addAll(subchartRef.getProperties().getAllChildren());
        }
        return result;
    }
    
    public void setSubchartRef(BlockNode2 bn) {
        subchartRef = bn;
    }
    public BlockNode2 getSubchartRef() {
        return subchartRef;
    }
    
    public StateflowChart getSubchartModel() {
        return subchartRef.getProperties();
    }
    
    public boolean isLoaded() {
        return ChartUtil.isLoaded(subchartRef);
    }
    public boolean isLinked() {
        return ChartUtil.isLinked(subchartRef);
    }
    public String getBinding() {
        // Reads the binding entry of the child named simulink; the result is null when either that
        // child or its own binding entry is absent.
        StateflowElement data = findChild("simulink");

        if (data != null) {
            Attribute binding = data.getOwnEntry("binding");
            return binding == null ? null : binding.getValue().toDisplayString();
        } else
            return null;
    }

}
