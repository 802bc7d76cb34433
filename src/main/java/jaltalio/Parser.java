/*
 * Turns MacroTokenizer output into a list of Leaf and Group items by recursive descent. parseList
 * collects items; an LBRACE hands off to parseGroup, which reads the primary list and each
 * comma-led alternative with nested parseList calls, then requires RBRACE. 'a{b,c}d' gives Leaf a,
 * a Group with primary [b] and alternatives [[c]], then Leaf d.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.List;

class Parser {
    private List tokens;
    private int pos = 0;

    private Parser() {
    }

    public static List parse(String request) throws ParseException2 {
        if (request == null) {
            throw new IllegalArgumentException();
        }
        Parser processor = new Parser();
        processor.tokens = MacroTokenizer.tokenize(request);
        return processor.parseList(false);
    }

    private MacroToken peek(int move) {
        int index = pos + move;
        return index >= 0 && index < tokens.size() ? (MacroToken) tokens.get(index) : null;
    }

    private void advance() {
        pos++;
    }

    private boolean atEnd() {
        return pos >= tokens.size();
    }

    private List parseList(boolean nested) throws ParseException2 {
        List list = new ArrayList();

        for (MacroToken next = peek(0); !atEnd(); next = peek(0)) {
            switch (next.type) {
                case LBRACE: // Group
                    list.add(parseGroup());
                    break;

                case COMMA:
                    // Inside a group, comma and closing brace stay unconsumed for parseGroup; at
                    // top level a comma is an ordinary Leaf.
                    if ( nested ) return list;
                    // outside a group a comma is kept as a plain item
                case String:
                case QuotedString:
                case SingleQuote:
                    advance();  // move to next token
                    list.add(new Leaf(next));
                    break;

                case RBRACE:
                    if ( nested ) return list;
                default:
                    // Only a top-level RBRACE reaches here, reported with its start offset and
                    // text.
                    throw new ParseException2("Unexpected token at " + peek(0).getStart() + ": " + peek(0).text);
            }
        }

        return list;
    }

    private Group parseGroup() throws ParseException2
    {
        Group group = new Group();

        // {
        expect( MacroTokenType.LBRACE );

        // sub-list item 1
        group.setPrimary( parseRest() );

        // alternative items
        while ( (! atEnd()) && peek(0).type == MacroTokenType.COMMA ) {
            group.addAlternative( parseNextItem() );
        }
        // An unclosed group runs out of tokens and fails here; '{}' gives an empty primary and no
        // alternatives.
        expect( MacroTokenType.RBRACE );
        return group;
    }

    private List parseRest() throws ParseException2 {
        return parseList(true);
    }

    private List parseNextItem() throws ParseException2 {
        expect( MacroTokenType.COMMA );
        return parseList(true);
    }

    private void expect( MacroTokenType type ) throws ParseException2 {
        // The message names the expected type and either end of input or the offending token's end
        // offset.
        if ( atEnd() || peek(0).type != type ) {
            String message = "Expected "+type;
            if ( atEnd() )
                message += " end of input";
            else
                message += " at character "+peek(0).getEnd();
            throw new ParseException2(message);
        }
        advance();
    }

}
