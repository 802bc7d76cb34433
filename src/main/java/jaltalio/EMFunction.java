package jaltalio;

public class EMFunction extends StateflowFunction {

    protected EMFunction(ParsedElement elem) {
        super(elem);
    }
    
    /**
     * The function of a MATLAB chart is the chart itself and has no box of its own.
     */
    public boolean isVirtual() {
        return isInEmChart();
    }

    /**
     * True when the function is drawn as a box in its chart.
     */
    public boolean isVisible() {
        return !isVirtual();
    }

    @Override
    public String getKindName() {
        return "Stateflow.EMFunction";
    }
}
