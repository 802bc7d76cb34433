/*
 * Removes the last match of a pattern from a string and keeps both pieces: remainder joins the
 * text before and after the match, and match is the removed text, or null when nothing matched.
 */
package jaltalio;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PatternSplit {
    static PatternSplit splitOnLastMatch(String input, Pattern p) {
        final Matcher m = p.matcher(input);
        
        if (m.find()) {
            // Advance to the last match of the pattern
            MatchResult result = m.toMatchResult();
            while (m.find())
                result = m.toMatchResult();
            String match = result.group();
            String first = input.substring(0, result.start());
            String last = input.substring(result.end());
            // For example, a.mdl.mdl with a .mdl pattern gives remainder a.mdl and match .mdl.
            return new PatternSplit(first + last, match);
        } else {
            return new PatternSplit(input, null);
        }
    }
    
    final String remainder;
    final String match;
    
    PatternSplit(String remainder, String match) {
        this.remainder = remainder;
        this.match = match;
    }
}
