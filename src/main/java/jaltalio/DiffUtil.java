/*
 * Chooses how to diff two strings and splits long strings into coarser chunks. diff picks one of
 * three results: a single whole-string chunk pair, a character-level Myers diff, or, when the
 * average length exceeds MAX_DIFF_CHARS, a Myers diff over the word or line chunks built by
 * computeChunks. textForChunks turns such chunks back into the strings the diff compares.
 */
package jaltalio;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;

public class DiffUtil {

    /**
     * Returns the text of each chunk in order; every chunk must lie inside s, or substring throws.
     */
    public static String[] textForChunks(String s, List chunksDiff) {
        int numChunks = chunksDiff.size();
        String[] tokens = new String[numChunks];
        for (int i = 0; i < numChunks; i++) {
            DiffChunk chunk = (DiffChunk) chunksDiff.get(i);
            int start = chunk.getStart();
            int len = chunk.getLength();
            String token = s.substring(start, start + len);
            tokens[i] = token;
        }
        return tokens;
    }

    public static void computeChunks(String s1, String s2, List chunksDiff1, List chunksDiff2) {

        // Characters treated as line ends; a word token found in this string, such as "\n", closes
        // the current line chunk.
        String lineTerminators = "\n\r\u0085\u2028\u2029";

        BreakIterator bi = BreakIterator.getWordInstance(LocalizedMessages.getInstance().getLocale());
        bi.setText(s1);
        int dLastWordBoundary = bi.first();
        int dLastLineBoundary = bi.first();
        ArrayList d1Words = new ArrayList();
        ArrayList d1Lines = new ArrayList();

        // Word chunks tile s1 back to back, each starting where the previous boundary ended. Line
        // chunks group consecutive words and also close at the end of the string, so a last line
        // without a terminator is kept.
        for (int bd = bi.next(); bd != BreakIterator.DONE; bd = bi.next()) {
            String token = s1.substring(dLastWordBoundary, bd);
            d1Words.add(new DiffChunk(dLastWordBoundary, bd - dLastWordBoundary));
            if (lineTerminators.indexOf(token) > -1 || bd == s1.length()) {
                d1Lines.add(new DiffChunk(dLastLineBoundary, bd - dLastLineBoundary));
                dLastLineBoundary = bd;
            }
            dLastWordBoundary = bd;
        }

        bi.setText(s2);
        dLastWordBoundary = bi.first();
        dLastLineBoundary = bi.first();
        ArrayList d2Words = new ArrayList();
        ArrayList d2Lines = new ArrayList();

        for (int bd = bi.next(); bd != BreakIterator.DONE; bd = bi.next()) {
            String token = s2.substring(dLastWordBoundary, bd);
            d2Words.add(new DiffChunk(dLastWordBoundary, bd - dLastWordBoundary));
            if (lineTerminators.indexOf(token) > -1 || bd == s2.length()) {
                d2Lines.add(new DiffChunk(dLastLineBoundary, bd - dLastLineBoundary));
                dLastLineBoundary = bd;
            }
            dLastWordBoundary = bd;
        }

        // Prefers the finest split whose average count fits the limit: words first, then lines, or
        // else one chunk for each whole string. Results are appended to the caller's lists.
        if (withinLimit(d1Words.size(), d2Words.size())) {
            chunksDiff1.addAll(d1Words);
            chunksDiff2.addAll(d2Words);
        } else if (withinLimit(d1Lines.size(), d2Lines.size())) {
            chunksDiff1.addAll(d1Lines);
            chunksDiff2.addAll(d2Lines);
        } else {
            chunksDiff1.add(new DiffChunk(0, s1.length()));
            chunksDiff2.add(new DiffChunk(0, s2.length()));
        }

    }

    /**
     * Top-level diff routine.
     *
     * @param a -- left side input string
     * @param b -- right side input string
     * @return a ChunkDiff object containing the differences between the inputs
     */
    public static ChunkDiff diff(String a, String b) {

        ChunkDiff cd = null;
        // Computed even when a Myers diff is chosen; it only decides the whole-string case.
        float sim = EditDistance.similarity(a, b);

        if (DiffUtil.withinLimit(a.length(), b.length())) {
            // Short, very different strings become one chunk each; for example, "cat" and "dog"
            // have similarity 0 and an average length of 3.
            if (shouldUseWordDiff(a, b, sim)) {
                cd = new WholeStringDiff(a, b);
            } else {
                cd = new MyersChunkDiff(a, b);
            }
        } else {
            // Too long for a character diff, so both strings are chunked and the chunk texts are
            // diffed instead.
            List s1 = new ArrayList();
            List s2 = new ArrayList();
            DiffUtil.computeChunks(a, b, s1, s2);
            cd = new MyersChunkDiff(a, b, s1, s2);
        }
        return cd;
    }

    private static final int MAX_DIFF_CHARS = 4096;

    public static boolean withinLimit(int length1, int length2) {
        // Averages the two lengths, so 5000 and 3000 (average 4000) pass while 5000 and 4000
        // (average 4500) do not.
        int length = (length1 + length2) / 2;
        return (length <= MAX_DIFF_CHARS);
    }

    public static boolean shouldUseWordDiff(String a, String b, float sim) {
        int a_len = a.length();
        int b_len = b.length();
        int average_len = (a_len + b_len) / 2;

        // All four conditions must hold, so an empty string on either side always gives false.
        return (sim < .35f) && (a_len > 0) && (b_len > 0) && (average_len <= 25);
    }
}
