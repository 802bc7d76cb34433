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
        return this instanceof LibraryBlock;
    }

    /**
     * Whether the function only stands for a function defined elsewhere. The model readers build
     * every function where its chart defines it, so none is.
     */
    public boolean isReference() {
        return false;
    }

    /**
     * The function that this one stands for; a function that is no reference stands for itself.
     */
    public StateflowFunction getTarget() {
        return this;
    }

    /**
     * Whether the function is grouped in its chart, which locks its contents like a mask.
     */
    public boolean isMasked() {
        Attribute grouped = getOwnEntry("isGrouped");
        return grouped != null && "1".equals(grouped.getValue().toDisplayString());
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
        return formatText(getNameValue());
    }
    
    public String functionName() {
        String value = getLabelProperty().getValue().toDisplayString();
        return FunctionUtil.cleanName(value);
    }
}
