package jaltalio;

/**
 * Token kinds produced by the tokenizer.
 */
public enum TokenType
{
    String,
    LBRACE,
    RBRACE,
    SingleQuote,
    QuotedString,
    COMMA
}
