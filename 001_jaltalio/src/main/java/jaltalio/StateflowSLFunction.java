package jaltalio;

/**
 * A Simulink function of a Stateflow chart, tied to the Simulink Function block of the same name
 * in the chart block.
 */
public class StateflowSLFunction extends StateflowFunction {
    private BlockNode2 function;

    protected StateflowSLFunction(ParsedElement elem) {
        super(elem);
    }

    public void setFunction(BlockNode2 function) {
        this.function = function;
    }

    public BlockNode2 getFunction() {
        return function;
    }

    @Override
    public String getKindName() {
        return "Stateflow.SLFunction";
    }
}
