/*
 * Reduces request text that looks like HTML to its visible text and returns other text unchanged;
 * escapeHtml just HTML-encodes. extractText walks the lexer's nodes once, moving a body phase
 * forward through nextPhase and adding trimmed text via appendText to an all-text buffer and a
 * body-only buffer.
 */
package jaltalio;

import org.apache.log4j.Logger;
import org.htmlparser.Node;
import org.htmlparser.Remark;
import org.htmlparser.Tag;
import org.htmlparser.Text;
import org.htmlparser.lexer.Lexer;
import org.htmlparser.util.ParserException;
import org.owasp.encoder.Encode;

public class HtmlTextExtractor {

    private static final Logger LOG = Logger.getLogger(HtmlTextExtractor.class);

    public static String extractBodyText(String request) {
        return extractText(request, false);
    }

    public static String escapeHtml(String request) {
        return Encode.forHtml(request);
    }

    private static String extractText(String request, boolean requireText) {
        ParsePhase parserPhase = ParsePhase.PRE;
        // Any remark forces extraction; remarks also never count as the first or last node.
        boolean comment = false;
        StringBuilder bodyText = new StringBuilder();
        StringBuilder allText = new StringBuilder();
        Node firstNode = null;
        Node lastNode = null;

        try {
            Lexer lexer = new Lexer(request);
            for (Node node = lexer.nextNode(); node != null; node = lexer.nextNode()) {
                if (node instanceof Remark) {
                    comment = true;
                } else {
                    if (firstNode == null) {
                        firstNode = node;
                    }
                    lastNode = node;
                    if (node instanceof Tag) {
                        parserPhase = nextPhase(parserPhase, (Tag) node);
                    } else if (node instanceof Text) {
                        appendText(allText, (Text) node);
                        if (parserPhase == ParsePhase.IN) {
                            appendText(bodyText, (Text) node);
                        }
                    }
                }
            }
        } catch (ParserException e) {
            LOG.warn("Unable to parse HTML from raw text", e);
            // On a lexer failure the caller gets the original text back, with a warning logged.
            return request;
        }

        // Plain 'hello' comes back as is since its first node is text; '<p>hi</p>' gives 'hi'
        // because it starts and ends with tags.
        if (requireText || comment || allText.length() > 0 && isTag(firstNode) && isTag(lastNode)) {
            // '<html><body>a</body>b</html>' gives the body text 'a'; an unclosed body falls back
            // to all text.
            if (parserPhase == ParsePhase.POST) {
                return bodyText.toString();
            } else {
                return allText.toString();
            }
        } else {
            return request;
        }
    }

    private static ParsePhase nextPhase(ParsePhase parserPhase, Tag tag) {
        String name = tag.getRawTagName();
        // Phases only move forward, and end tags match by raw name including the slash.
        if (parserPhase == ParsePhase.PRE && "body".equalsIgnoreCase(name)) {
            return ParsePhase.IN;
        } else if (parserPhase == ParsePhase.IN && "/body".equalsIgnoreCase(name)) {
            return ParsePhase.POST;
        } else {
            return parserPhase;
        }
    }

    private static void appendText(StringBuilder target, Text node) {
        String text = node.getText().trim();
        if (text.isEmpty()) {
            return;
        }
        // Texts ' a ', blank and 'b' join as 'a b'.
        if (target.length() > 0) {
            target.append(' ');
        }
        target.append(text);
    }


    private static boolean isTag(Node node) {
        return node != null && node instanceof Tag;
    }

}
