/*
 * Applies the edit-distance machinery to token arrays. tokenDistance is a plain Levenshtein count
 * over tokens, and tokenize and splitLines produce the word and line tokens that
 * EditDistance.similarity uses for long strings. equalAt and the length methods feed the inherited
 * alignment from sourceTokens and targetTokens, which must be set first.
 */
package jaltalio;

import java.util.LinkedList;

public class TokenEditDistance extends EditDistance {

  protected String[] sourceTokens;
  protected String[] targetTokens;

  public static int tokenDistance(String[] sourceTokens, String[] targetTokens) {
    int[][] A = new int[sourceTokens.length + 1][];

    //Initial setup, when either string is empty
    for (int i = 0; i <= sourceTokens.length; ++i) {
      A[i] = new int[targetTokens.length + 1];
      A[i][0] = i;
    }
    for (int i = 0; i < targetTokens.length + 1; ++i) {
      A[0][i] = i;
    }

    //Here is the dyamic programising DP table fill
    for (int i = 1; i <= sourceTokens.length; ++i) {
      for (int j = 1; j <= targetTokens.length; ++j) {
        // Tokens are compared with equals, so each replacement costs 1 whatever the token lengths.
        int cost = (sourceTokens[i - 1].equals(targetTokens[j - 1]) ? 0 : 1);
        A[i][j] = Math.min(A[i - 1][j] + 1, //deletion
            Math.min(A[i][j - 1] + 1, //insertion
                A[i - 1][j - 1] + cost)); //substitution
      }
    }
    //The minimum edit distance is in the right-most, bottom-most cell
    return A[sourceTokens.length][targetTokens.length];

  }

  boolean equalAt(int s, int t) {
    return (sourceTokens[s].equals(targetTokens[t]));
  }

  int sourceLength() {
    return sourceTokens.length;
  }

  int targetLength() {
    return targetTokens.length;
  }

  public static String[] tokenize(String s) {
    // Splits at word boundaries, trims each piece and drops blank ones, so "a = b+1" gives a, =,
    // b, + and 1, and spacing differences disappear.
    String[] keynames = s.split("\\b");

    LinkedList terms = new LinkedList();

    for (String tok : keynames) {
      tok = tok.trim();
      if (!tok.equals(""))
        terms.add(tok);
    }

    String[] ret = (String[]) terms.toArray(new String[terms.size()]);
    return ret;
  }

  public static String[] splitLines(String s) {
    // A run of terminators counts as one break, so blank lines produce no empty tokens between
    // lines.
    return s.split("[\r\n\u0085\u2028\u2029]+");
  }

}
