/*
 * Chart data item filed under the "data" section. It widens the inherited input and output tests
 * so that function arguments also count, by reading the scope attribute for the
 * FUNCTION_INPUT_DATA and FUNCTION_OUTPUT_DATA markers.
 */
package jaltalio;

public class DataObject extends Port2 {
    
    public DataObject(ParsedElement elem) {
        super(elem);
    }
        
    @Override
    public String getSectionName() {
        return "data";
    }

    @Override
    public String getKindName() {
        return "Stateflow.Data";
    }

    
    @Override
    public boolean isInput() {
        return super.isInput() || isFunctionInput();
    }
    
    @Override
    public boolean isOutput() {
        return super.isOutput() || isFunctionOutput();
    }

    public boolean isFunctionInput() {
        // A missing scope counts as neither function input nor function output, so the inherited
        // test alone decides.
        String scope = getScope();
        return (scope != null) && (scope.equals("FUNCTION_INPUT_DATA"));
    }

    public boolean isFunctionOutput() {
        String scope = getScope();
        return (scope != null) && (scope.equals("FUNCTION_OUTPUT_DATA"));
    }
}
