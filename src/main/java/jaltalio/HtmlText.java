/*
 * Escapes plain text for HTML, turning line breaks into <br> and inserting <wbr> wherever
 * LineBreakRules reports a break opportunity. Placeholder markers are inserted first and swapped
 * for the real tags after escaping, so the tags themselves are not escaped.
 */
package jaltalio;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlText {

  private static final Pattern BR_PATTERN = Pattern.compile("\\!\\{placeholder_br\\}");
  private static final Pattern WBR_PATTERN = Pattern.compile("\\!\\{placeholder_wbr\\}");
  
  
  public static String toHtml(String string) {
    return toHtml(string, new LineBreakRules());
  }
  
  public static String toHtml(String text, LineBreakRules lineBreakRules)
  {
    // Null input gives null output, not an empty string.
    if(text == null) {
      return null;
    }

    StringBuilder buf = new StringBuilder();
    StringCharacterIterator iter = new StringCharacterIterator(text);
    char c = iter.current();
    while(c != CharacterIterator.DONE) {
      char next = iter.next();
      if(lineBreakRules.isBreakOpportunity(c)) {
        buf.append("!{placeholder_wbr}");
      }
      // A run of consecutive CR and LF characters collapses into one <br>; for example, "a\r\n\nb"
      // yields "a<br>b".
      if(isLineBreak(c)) {
        while(isLineBreak(next)) {
          next = iter.next();
        }
        buf.append("!{placeholder_br}");
      } else {
        buf.append(c);
      }
      c = next;
    }
    // The placeholder text must pass through escapeHtml unchanged, or the two replacements below
    // would not find it.
    String result = HtmlTextExtractor.escapeHtml(buf.toString());
    Matcher matcher = BR_PATTERN.matcher(result);
    result = matcher.replaceAll("<br>");
    matcher = WBR_PATTERN.matcher(result);
    result = matcher.replaceAll("<wbr>");
    return result;
  }

  private static boolean isLineBreak(char c) {
    return c == '\r' || c == '\n';
  }
}
