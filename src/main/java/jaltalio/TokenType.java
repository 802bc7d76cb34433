/*
 * Kinds of token the tokenizer produces: brackets, separators, strings and literals.
 */
package jaltalio;

public enum TokenType
{
    LPAREN,
    RPAREN,
    LBRACE,
    RBRACE,
    LBRACKET,
    RBRACKET,
    STRING,
    LITERAL,
    COMMA,
    SEMICOLON
};
