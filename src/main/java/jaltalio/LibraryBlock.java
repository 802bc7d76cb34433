package jaltalio;

/**
 * A Simulink function of a Stateflow chart, tied to the Simulink Function block of the same name
 * in the chart block.
 */
public class LibraryBlock extends StateflowFunction {
    /**
     * Null until setFunction is called; getBlock returns whatever was last set.
     */
    private BlockNode2 function;

    protected LibraryBlock(ParsedElement elem) {
        super(elem);
    }

    public void setFunction(BlockNode2 function) {
        this.function = function;
    }

    /**
     * The Simulink Function block of the chart block that implements this function, or null.
     */
    public BlockNode2 getBlock() {
        return function;
    }

    /**
     * The full label, such as "y = f(u)", by which Simulink functions are compared.
     */
    public Attribute getLabelPort() {
        return getLabelProperty();
    }

    @Override
    public String getKindName() {
        // A fixed kind string, the same for every instance.
        return "Stateflow.SLFunction";
    }
}
