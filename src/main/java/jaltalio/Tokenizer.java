/*
 * Splits an expression string into tokens on demand. Each call to next skips whitespace, emits one
 * token and advances the position by that token's length. Bracket and separator characters become
 * one-character tokens, a quote starts a string token, and anything else starts a literal.
 */
package jaltalio;

public class Tokenizer
{
    final String input;
    private int pos = 0;
    
    public Tokenizer(String input)
    {
        this.input = input;
    }

    public Token next()
    {
        // Returns null once the input is used up, including when only whitespace remains.
        if (pos >= input.length())
        {
            return null;
        }
        // skip whitespace
        char ch = input.charAt(pos);
        while (Character.isWhitespace(ch))
        {
            // advance by single space characters
            pos += 1;
            if (pos >= input.length())
            {
                return null;
            }
            ch = input.charAt(pos);
        }
        Token result;
        switch (ch)
        {
            // The token's length sets how far pos moves after the switch, so each reader must
            // return a token that covers exactly what it consumed.
            case '\'':
                result = readQuoted();
                break;
            case '{':
                result = new Token(this, TokenType.LBRACE, pos, 1);
                break;
            case '(':
                result = new Token(this, TokenType.LPAREN, pos, 1);
                break;
            case ')':
                result = new Token(this, TokenType.RPAREN, pos, 1);
                break;
            case '}':
                result = new Token(this, TokenType.RBRACE, pos, 1);
                break;
            case '[':
                result = new Token(this, TokenType.LBRACKET, pos, 1);
                break;
            case ']':
                result = new Token(this, TokenType.RBRACKET, pos, 1);
                break;
            case ',':
                result = new Token(this, TokenType.COMMA, pos, 1);
                break;
            case ';':
                result = new Token(this, TokenType.SEMICOLON, pos, 1);
                break;
            default:
                result = readLiteral();
        }
        pos += result.length;
        return result;
    }
    
    private Token readQuoted()
    {
        int start = pos;
        // The opening quote sits at pos, so scanning starts one past it.
        int end = pos + 1;
        // toggled by every quote: set after a closing quote,
        // cleared again when the quote turns out to be doubled
        boolean inString = false;
        while (end < input.length())
        {
            char ch = input.charAt(end);
            if (ch == '\'')
            {
                // For 'a''b' x, the quote at 2 sets the flag, the quote at 3 clears it, the quote
                // at 5 sets it, and the space at 6 ends a token of length 6.
                inString = (inString == false);
            }
            else if (inString)
            {
                // a non-quote character after a closing quote ends the string
                return new Token(this, TokenType.STRING, start, end - start);
            }
            end++;
        }
        if (inString)
        {
            // String could also end at end of input
            return new Token(this, TokenType.STRING, start, end - start);
        }
        else
        {
            // The input ended inside the string, as in 'ab; this unchecked exception escapes from
            // next.
            throw new RuntimeException("unterminated string");
        }
    }

    private Token readLiteral()
    {
        int start = pos;
        // The first character is always included, so a literal is at least one character long.
        int end = pos + 1;
        // scan for a delimiter or whitespace
        while (end < input.length())
        {
            char ch = input.charAt(end);
            switch (ch)
            {
                case '[':
                case ']':
                case '{':
                case '}':
                case '(':
                case ')':
                case ',':
                case ';':
                case '\'':
                    // A quote also ends a literal, so ab'c' splits into the literal ab and the
                    // string 'c'.
                    return new Token(this, TokenType.LITERAL, start, end - start);
            }
            if (Character.isWhitespace(ch))
            {
                    return new Token(this, TokenType.LITERAL, start, end - start);
            }
            end += 1;
        }
        // ended at end of input
        return new Token(this, TokenType.LITERAL, start, end - start);
    }
    
    /**
     * Spans from the start of first through the end of last, keeping whitespace in between: for (
     * a ) it returns "( a )".
     */
    public String textBetween(Token first, Token last)
    {
        return input.substring(first.start, last.start + last.length);
    }
}
