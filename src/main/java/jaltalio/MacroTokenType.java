package jaltalio;

/**
 * MacroToken kinds produced by the tokenizer.
 */
public enum MacroTokenType
{
    /**
     * A run of text containing no quote, brace or comma.
     */
    String,
    LBRACE,
    RBRACE,
    SingleQuote,
    QuotedString,
    COMMA
}
