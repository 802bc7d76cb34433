/*
 * Checks the score stage of block pairing on two sample models: their Gain blocks, whose Gain
 * parameter differs, are candidates for each other while the right Terminator is not, and their
 * similarity score lies strictly between 0.75 and 1. Two ItemMatcher runs over the same left and
 * right sets then show that the threshold alone decides the outcome: one just above the score
 * pairs nothing, while one at 0.75 pairs the Gains and records the pair in the comparator's
 * association store. The session is reset with the two files before the comparator is built.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.garravik.product.simmerge.FileSource;
import com.garravik.product.simmerge.OperationSettings;
import com.garravik.product.simmerge.OperationType;
import com.garravik.product.simmerge.SessionContext;

/**
 * The score rule that pairs blocks no name or wiring rule paired (the last stage that
 * SystemComparator3 runs through MatchRunner): candidates of the same type whose parameters are
 * similar enough.
 */
class BlockMatchingTest {

    /**
     * Loads a model from the test resources with no progress reporting and returns its main
     * system; a missing resource makes getResource return null, so toURI throws before any
     * loading.
     */
    private static SystemNode topSystem(String name) throws Exception {
        File file = new File(BlockMatchingTest.class.getResource("/models/" + name).toURI());
        return ModelLoader.getInstance().loadModel(new FileSource(file), ProgressMonitors.NONE).getChart().getModel().mainDefinition;
    }

    /**
     * Linear search by block name; an absent name fails the test with that name as the message
     * rather than returning null.
     */
    private static BlockNode2 block(SystemNode system, String name) {
        for (Object o : system.getBlocks()) {
            if (((BlockNode2) o).getBlockName().equals(name)) {
                return (BlockNode2) o;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * A LinkedHashSet keeps the items in the order given, so each matcher run sees the same sets
     * in the same order.
     */
    private static Set<Object> setOf(Object... items) {
        Set<Object> set = new LinkedHashSet<>();
        for (Object item : items) {
            set.add(item);
        }
        return set;
    }

    @Test
    void similarBlocksOfOneTypeArePairedOnlyAboveTheThreshold() throws Exception {
        SystemNode left = topSystem("sample_left.mdl");
        SystemNode right = topSystem("sample_right.mdl");
        BlockNode2 gain = block(left, "Gain");
        BlockNode2 changed = block(right, "Gain"); // its Gain is 5 instead of 2
        BlockNode2 terminator = block(right, "Terminator");

        // The session's history holds the associations the global store keeps.
        String leftFile = new File(BlockMatchingTest.class.getResource("/models/sample_left.mdl").toURI()).getPath();
        String rightFile = new File(BlockMatchingTest.class.getResource("/models/sample_right.mdl").toURI()).getPath();
        SessionState.getInstance().reset(new MergeFileSet(new OperationSettings(OperationType.COMPARISON, SessionContext.TWO_WAY),
                null, leftFile, rightFile, null, null, null, null, null, null, null, null));
        SystemComparator3 system = new SystemComparator3(left, right, new GlobalAssociationStore());
        BlockMatcher3 matcher = new BlockMatcher3(system);
        assertTrue(matcher.isCandidate(gain, changed));
        assertTrue(!matcher.isCandidate(gain, terminator));
        // The score must stay below 1 because one parameter differs, and above 0.75 so that the
        // loose run below can pair the blocks.
        float score = matcher.stateflowSubsystemMatch(gain, changed);
        assertTrue(score > 0.75f && score < 1f, "score " + score);

        // A threshold above the score leaves both blocks unpaired; at 0.75 they are paired.
        ItemMatcher strict = new ItemMatcher(setOf(gain), setOf(changed, terminator), system.getStore());
        // The threshold sits 0.01 above the only candidate pair's score, so no pair reaches it.
        strict.matchByScore(matcher, score + 0.01f, ProgressMonitors.NONE);
        assertEquals(0, strict.getMatches().size());

        ItemMatcher loose = new ItemMatcher(setOf(gain), setOf(changed, terminator), system.getStore());
        loose.matchByScore(matcher, 0.75f, ProgressMonitors.NONE);
        assertEquals(1, loose.getMatches().size());
        // The pairing is also written to the comparator's store, not only returned as a match.
        assertTrue(system.getStore().areAssociated(gain, changed));
    }
}
