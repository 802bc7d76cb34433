/*
 * Records a token's type plus its start and length in the tokenizer's input. The text is cut from
 * that input on request, and the span also serves textBetween.
 */
package jaltalio;

public class Token
{
    private final TokenType type;
    final int start;
    final int length;
    final Tokenizer tokenizer;

    public Token(Tokenizer tokenizer, TokenType type, int start, int length)
    {
        this.tokenizer = tokenizer;
        this.type = type;
        this.start = start;
        this.length = length;
    }

    public TokenType getType()
    {
        return this.type;
    }

    public String getText()
    {
        return tokenizer.input.substring(start, start + length);
    }

    @Override
    public String toString()
    {
        return getText();
    }
}
