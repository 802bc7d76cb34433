/*
 * A MaskParseException subtype that carries only a message.
 */
package jaltalio;

public class ParseFailure extends MaskParseException
{
    public ParseFailure(String string)
    {
        super(string);
    }
}
