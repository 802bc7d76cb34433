package jaltalio;

/**
 * A truth table of a Stateflow chart. It is kept apart from StateflowFunction, since the merge
 * code finds truth tables as Stateflow.TruthTable objects, not as functions.
 */
public class StateflowData extends State {

    /**
     * The name attribute is added here, so getLabelKey and getLabel rely on the constructor having
     * run.
     */
    protected StateflowData(ParsedElement elem) {
        super(elem);
        // Named like a function, from the cleaned label.
        configSet.add(new AttributeImpl(
                "name", StringLiteral.fromSourceText(FunctionUtil.cleanName(getLabelProperty().getValue().toDisplayString())),
                Sentinels.UNSET_INDEX));
    }

    @Override
    public String getLabelKey() {
        return "name";
    }

    @Override
    public String getKindName() {
        return "Stateflow.TruthTable";
    }

    @Override
    public String getLabel() {
        return formatText(getNameValue());
    }

    /**
     * The truth table of a truth table chart is the chart itself and has no box of its own.
     */
    public boolean isHidden() {
        // Throws NullPointerException when the table belongs to no chart.
        return getChart().isTruthTableChart();
    }
}
