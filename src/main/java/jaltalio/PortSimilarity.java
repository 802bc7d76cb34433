/*
 * Scores two port BlockNodes as a weighted sum. The full block path similarity counts 0.5, signal
 * name equality counts 0.4, and the remaining node similarity counts 0.1. scoreWithThreshold stops
 * early once even the full remaining weight cannot lift the score to the threshold, and returns
 * the partial score. score passes -1 as the threshold, so it always computes every part.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

class PortSimilarity extends BlockComparatorBase implements ThresholdScorer {
    @Override
    public float score(Element2 left, Element2 right) {
        return scoreWithThreshold(left, right, -1f);
    }

    @Override
    public float scoreWithThreshold(Element2 left, Element2 right, float threshold) {
        BlockNode leftPort = (BlockNode) left;
        BlockNode rightPort = (BlockNode) right;

        // If either side lacks a path or a name attribute, that part adds nothing to the score.
        float score = 0;

        Attribute pathLeft = leftPort.getFullBlockPath();
        Attribute pathRight = rightPort.getFullBlockPath();
        if (pathLeft != null && pathRight != null) {
            score += 0.5F * pathSimilarity(pathLeft, pathRight);
        }

        // Example: with threshold 0.6 and no path attribute, score is 0, and 0 + 0.5 < 0.6, so it
        // returns 0 without comparing names. The partial score stays below the threshold, so the
        // caller still rejects the pair.
        if ((score + 0.5F) < threshold) // threshold test
            return score;

        Attribute nameLeft = leftPort.getSignalName();
        Attribute nameRight = rightPort.getSignalName();
        if (nameLeft != null && nameRight != null) {
            score += 0.4F * nameSimilarity(nameLeft, nameRight);
        }

        // Only the 0.1 share is left here. For example, a score of 0.45 against a threshold of 0.6
        // stops at this point.
        if ((score + 0.1F) < threshold) // threshold test
            return score;

        // pathKeys names SignalName and FullBlockPath for exclusion, since both were already
        // weighted above.
        score += 0.1F * nodeSimilarityExcluding(left, right, pathKeys);

        return score;
    }

    /**
     * Compare the path strings from both root to target blocks.
     *
     * @return a float value representing the score.
     */
    private float pathSimilarity(Attribute leftPort, Attribute rightPort) {
        String leftPath = leftPort.getValue().asString();
        String rightPath = rightPort.getValue().asString();

        ArrayList leftList = splitPath(leftPath, '/');
        ArrayList rightList = splitPath(rightPath, '/');

        float score = 0;
        int minSize = Math.min(leftList.size(), rightList.size());
        int maxSize = Math.max(leftList.size(), rightList.size());

        // Segments are compared by position, and segment 0 is skipped.
        int start = 1; // the first path segment is not compared
        for (int i = start; i < minSize; i++) {
            String leftStr = (String) leftList.get(i);
            String rightStr = (String) rightList.get(i);

            score += equalityScore(leftStr, rightStr);
        }

        // When both paths have a single segment there is nothing past the first one to compare, so
        // they count as equal.
        if (maxSize <= start)
            return 1f;
        // The divisor uses the longer path, so extra segments lower the score. Example: "a/b/c" vs
        // "a/B/c/d" compares b/B for 0.99 and c/c for 1, giving 1.99 / (4 - 1) ≈ 0.663.
        return score / (maxSize - start);
    }

    private float nameSimilarity(Attribute leftPort, Attribute rightPort) {
        String leftName = leftPort.getValue().asString();
        String rightName = rightPort.getValue().asString();

        return equalityScore(leftName, rightName);
    }

    /**
     * Split a path string and store them into an ArrayList.
     */
    private static ArrayList splitPath(String pathStr, int separator) {
        ArrayList list = new ArrayList();

        // Every separator ends a segment, so repeated or trailing separators give empty segments.
        // For example, "a//b/" yields [a, "", b, ""], and an empty string yields one empty
        // segment.
        int prev = 0;
        int next = pathStr.indexOf(separator);
        while (next >= 0) {
            String split = pathStr.substring(prev, next);
            list.add(split);
            prev = next + 1;
            next = pathStr.indexOf(separator, prev);
        }

        list.add(pathStr.substring(prev));

        return list;
    }

    /**
     * A case-only difference scores 0.99, just below an exact match. Any other difference scores
     * 0, with no partial credit.
     */
    private float equalityScore(String a, String b) {
        if (a.equals(b))
            return 1f;
        if (a.equalsIgnoreCase(b))
            return 0.99F;
        return 0f;
    }

    private static final Set pathKeys = new HashSet(Arrays.asList(new String[]{
            "SignalName", "FullBlockPath"
    }));
}
