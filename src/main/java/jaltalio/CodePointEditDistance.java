package jaltalio;

public final class CodePointEditDistance extends EditDistance {

    private final int[] _s1;
    private final int[] _s2;

    public CodePointEditDistance(String s1, String s2) {
        super();
        _s1 = toCodePoints(s1);
        _s2 = toCodePoints(s2);
    }

    /**
     * Indexes by UTF-16 char, so a supplementary character fills two slots: its full code point,
     * then its low surrogate on its own.
     */
    private static int[] toCodePoints(String s) {
        int size = s.length();
        int[] ret = new int[size];
        for (int i = 0; i < s.length(); i++) {
            ret[i] = s.codePointAt(i);
        }
        return ret;
    }


    /**
     * The levenshtein edit distance algorithm for strings.  This algorithm assumes a uniform cost for the
     * operations:  delete, insert, substitute
     *
     *@param string1  the first string
     *@param string2  the second string
     *@return
     *    the edit distance between the strings
     *
     */
    public static int computeSimilarity(String string1, String string2) {
        // Plain Levenshtein distance over code points, not a similarity score: "kitten" vs
        // "sitting" gives 3. Uses O(L1*L2) memory.
        int[] s1 = toCodePoints(string1);
        int[] s2 = toCodePoints(string2);
        int L1 = s1.length;
        int L2 = s2.length;
        int[][] A = new int[L1 + 1][];

        //Initial setup, when either string is empty
        for (int i = 0; i <= L1; ++i) {
            A[i] = new int[L2 + 1];
            A[i][0] = i;
        }
        for (int i = 0; i < L2 + 1; ++i) {
            A[0][i] = i;
        }

        //Here is the dyamic programising DP table fill
        for (int i = 1; i <= L1; ++i) {
            for (int j = 1; j <= L2; ++j) {
                int cost = (s1[i - 1] == s2[j - 1] ? 0 : 1);
                A[i][j] = Math.min(A[i - 1][j] + 1, //deletion
                    Math.min(A[i][j - 1] + 1, //insertion
                        A[i - 1][j - 1] + cost)); //substitution
            }
        }
        //The minimum edit distance is in the right-most, bottom-most cell
        return A[L1][L2];

    }

    /**
     * Indexes are 0-based positions into the arrays built in the constructor.
     */
    boolean equalAt(int s, int t) {
        return (_s1[s] == _s2[t]);
    }

    int sourceLength() {
        return _s1.length;
    }

    int targetLength() {
        return _s2.length;
    }

}
