package jaltalio;

/**
 * A truth table function of a Stateflow chart.
 */
public class StateflowTruthTable extends StateflowFunction {

    protected StateflowTruthTable(ParsedElement elem) {
        super(elem);
    }

    @Override
    public String getKindName() {
        return "Stateflow.TruthTable";
    }
}
