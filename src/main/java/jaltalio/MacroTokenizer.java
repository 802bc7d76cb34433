/*
 * Splits a macro string into MacroTokens in one left-to-right pass. tokenizeAll dispatches on the
 * current character to readQuote, readString or a one-character brace or comma token, and each
 * path advances pos and then calls addToken, which cuts the text from start to pos. A word,
 * opening brace, word, comma, word and closing brace give String, LBRACE, String, COMMA, String,
 * RBRACE.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.List;

class MacroTokenizer {

    private final String source;
    private List tokens;

    /**
     * Start of the token in progress; it equals pos between tokens, so characters skipped without
     * addToken would join the next token.
     */
    private int start;
    private int pos;

    private MacroTokenizer(String source) {
        this.tokens = new ArrayList();
        this.start = 0;
        this.pos = 0;
        this.source = source;
    }

    public static List tokenize(String source) throws ParseException2 {
        MacroTokenizer processor = new MacroTokenizer(source);
        processor.tokenizeAll();
        return processor.tokens;
    }

    private boolean atEnd() {
        return this.pos >= this.source.length();
    }

    private int peek(int offset) {
        int index = this.pos + offset;
        // Out of range gives -1, matching none of the compared character codes.
        return index >= 0 && index < this.source.length() ? this.source.charAt(index) : -1;
    }

    private void tokenizeAll() throws ParseException2 {
        while(!this.atEnd()) {
            int c = this.peek(0);
            if (c == 39) {
                this.readQuote();
            } else if (c == 123) {
                this.advance();
                this.addToken(MacroTokenType.LBRACE);
            } else if (c == 125) {
                this.advance();
                this.addToken(MacroTokenType.RBRACE);
            } else if (c == 44) {
                this.advance();
                this.addToken(MacroTokenType.COMMA);
            } else {
                this.readString();
            }
        }

    }

    private void readQuote() throws ParseException2 {
        this.advance();
        // A doubled quote is a two-character SingleQuote token, not an empty quoted string.
        if ( peek(0) == 39) {
            this.advance();
            this.addToken( MacroTokenType.SingleQuote );
            return;
        }

        while(!this.atEnd() && this.peek(0) != 39) {
            this.advance();
        }

        if (this.atEnd()) {
            throw new ParseException2("Unterminated quote");
        } else {
            this.advance();
            // QuotedString text and positions include both quotes.
            this.addToken(MacroTokenType.QuotedString);
        }
    }

    private void addToken(MacroTokenType type) {
        this.tokens.add(new MacroToken(type, this.source.substring(this.start, this.pos), this.start, this.pos));
        this.start = this.pos;
    }

    private void advance() {
        ++this.pos;
    }

    private void readString() {
        while(!this.atEnd()) {
            // Advancing before the check consumes the first character, so a String token is never
            // empty.
            this.advance();
            int c = this.peek(0);
            if (this.atEnd() || c == 39 || c == 123 || c == 125 || c == 44) {
                this.addToken(MacroTokenType.String);
                return;
            }
        }

        this.addToken(MacroTokenType.String);
    }
}
