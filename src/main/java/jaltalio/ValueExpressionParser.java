/*
 * Parses a value string into an expression tree by recursive descent over the tokenizer's tokens,
 * with one token of lookahead in current. Parentheses, braces and brackets become nodes over their
 * contents, and a literal followed by a parenthesis becomes a named call. Commas and semicolons
 * are kept as nodes of their own. Input that fails to parse, or leaves tokens over, falls back to
 * a TypeNode holding the whole input.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ValueExpressionParser
{
    private static Logger LOG = Logger.getLogger(ValueExpressionParser.class);
    
    private final Tokenizer tokenizer;
    private Token current;

    public static Expression parse(String value)
    {
        try
        {
            ValueExpressionParser tp = new ValueExpressionParser(value);
            Expression root = tp.parseValue();
            // Only one top-level value is allowed: for a b, a is parsed and b is left over, so the
            // input falls back.
            if (tp.current != null)
            {
                throw new ParseException2("unparsed tokens remaining");
            }
            // A plain literal at the top is rebuilt from the full input, keeping its surrounding
            // whitespace.
            if (root instanceof TypeNode)
            {
                return new TypeNode(value);
            }
            else
            {
                return root;
            }
        }
        catch (Exception e)
        {
            LOG.debug("Exception parsing: " + value, e);
            return new TypeNode(value);
        }
    }

    private ValueExpressionParser(String input)
    {
        tokenizer = new Tokenizer(input);
        // Loads the first token so parseValue can start; it is null for empty input.
        advance();
    }

    private void advance()
    {
        current = tokenizer.next();
    }

    private Expression parseValue() throws ParseException2
    {
        Expression element;
        switch (current.getType())
        {
            case LPAREN:
                element = parseParen();
                break;
            case LBRACE:
                element = parseBrace();
                break;
            case STRING:
                element = new StringNode(current.getText());
                advance();
                break;
            case LITERAL:
                element = parseLiteral();
                break;
            case LBRACKET:
                element = parseBracket();
                break;
            case COMMA:
                element = new CommaOperator();
                advance();
                break;
            case SEMICOLON:
                element = new SemicolonNode();
                advance();
                break;
            default:
                // Reached for a closing token with no matching opener, as in ) alone or (a].
                throw new ParseException2("unexpected " + current.getType() + " token: " + current.getText());
        }
        return element;
    }

    private Expression[] parseList(TokenType endType) throws ParseException2
    {
        List children = new ArrayList();
        if (current == null)
        {
            throw new ParseException2("unterminated list, expected " + endType + " token");
        }
        // Collects values until the closing token is current and leaves it unconsumed, so the
        // caller can include it in the node's text before advancing past it.
        while (current.getType() != endType)
        {
            children.add(parseValue());
            if (current == null)
            {
                throw new ParseException2("unterminated list, expected " + endType + " token");
            }
        }
        return (Expression[]) children.toArray(new Expression[children.size()]);
    }

    private SingleChildNode parseParen() throws ParseException2
    {
        Token t1 = current;
        advance();
        Expression[] children = parseList(TokenType.RPAREN);
        // The text runs from the opening token through the closing token, so ( 1 , 2 ) keeps its
        // inner spacing.
        SingleChildNode s = new SingleChildNode(tokenizer.textBetween(t1, current), children);
        advance();
        return s;
    }

    private ListFunction parseBrace() throws ParseException2
    {
        Token t1 = current;
        advance();
        Expression[] elements = parseList(TokenType.RBRACE);
        ListFunction s = new ListFunction(tokenizer.textBetween(t1, current), elements);
        advance();
        return s;
    }

    private StringFromCodesFunction parseBracket() throws ParseException2
    {
        Token t1 = current;
        advance();
        Expression[] elements = parseList(TokenType.RBRACKET);
        StringFromCodesFunction s = new StringFromCodesFunction(tokenizer.textBetween(t1, current), elements);
        advance();
        return s;
    }

    private Expression parseLiteral() throws ParseException2
    {
        Token literalToken = current;
        String fname = current.getText();
        advance();
        // A literal directly followed by ( is a call named by the literal: char(65) gives the name
        // char, one child for 65 and the text char(65). The tokenizer skips whitespace, so char
        // (65) is a call too.
        if (current != null && current.getType() == TokenType.LPAREN)
        {
            advance();
            Expression[] children = parseList(TokenType.RPAREN);
            Expression s = new CharOrStructFunction(tokenizer.textBetween(literalToken, current), fname, children);
            advance();
            return s;
        }
        else
        {
            return new TypeNode(fname);
        }
    }

}
