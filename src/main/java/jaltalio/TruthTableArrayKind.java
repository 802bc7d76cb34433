package jaltalio;

/**
 * Identifies which truth table array attribute a table was parsed from.
 */
public enum TruthTableArrayKind
{
    CONDITION("truthTable.predicateArray"),
    ACTION("truthTable.actionArray");
    
    private final String key;
    
    TruthTableArrayKind(String key)
    {
        this.key = key;
    }
    
    public String getKey()
    {
        return key;
    }
}
