package jaltalio;

public class EMFunction extends StateflowFunction {

    protected EMFunction(ParsedElement elem) {
        super(elem);
    }
    
    @Override
    public String getKindName() {
        return "Stateflow.EMFunction";
    }
}
