package jaltalio;

public class StateflowFunction extends State {
    
    protected StateflowFunction(ParsedElement elem) {
        super(elem);
        // The name attribute is added during construction, derived from the cleaned label.
        initName();
    }

    private void initName() {
        StringLiteral value = StringLiteral.fromSourceText(functionName());
        configSet.add(new AttributeImpl(
                "name", value, Sentinels.UNSET_INDEX));
    }
    
    @Override
    public String getLabelKey() {
        return "name";
    }

    public Attribute getNameField() {
        return configSet.find("name");
    }
    
    public boolean isEmFunction() {
        return this instanceof EMFunction;
    }

    public boolean isEmbedded() {
        return this instanceof StateflowSLFunction;
    }

    public boolean isInEmChart() {
        // Requires getChart to be non-null.
        return getChart().isEmChart();
    }

    @Override
    public String getKindName() {
        return "Stateflow.Function";
    }
    
    @Override
    public String getLabel() {
        return formatText(getName2());
    }
    
    public String functionName() {
        String value = getLabelProperty().getValue().toDisplayString();
        return FunctionUtil.cleanName(value);
    }
}
