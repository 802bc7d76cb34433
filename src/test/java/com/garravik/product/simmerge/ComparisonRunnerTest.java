/*
 * Tests the comparison engine directly in the test JVM. Each test builds a ComparisonRunner for
 * two or three model paths, runs its jobs and inspects the merge tree left in the DiffReporter.
 * The helpers form one path: compare produces the result, collect walks the tree into a row list,
 * row picks the first row of a given element class and label, and changedAttributes narrows a row
 * to the attributes whose merge status is not UNCHANGED. The install and config folders are set
 * once per class, while SimMerge.license is static state that is set before each test and cleared
 * after it. Some tests first edit a copy of the left sample to make a rename, a move, a slash in a
 * name or an extra parameter.
 */
package com.garravik.product.simmerge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jaltalio.AbstractLine;
import jaltalio.BlockNode2;
import jaltalio.ChangeType;
import jaltalio.DiffReporter;
import jaltalio.DiffState;
import jaltalio.Element2;
import jaltalio.LicenseEdition;
import jaltalio.MergeDiffNode;
import jaltalio.MergeNode2;
import jaltalio.MergeStatus;
import jaltalio.ThreeWayTreeNode;

/**
 * The comparison as the command line and the window start it: ComparisonRunner reads the models,
 * runs ThreeWayDiff and leaves the classified tree in its DiffReporter.
 */
class ComparisonRunnerTest {

    /**
     * A fresh folder for each test; edited writes its single copy here, so no edited model
     * outlives its test.
     */
    @TempDir
    Path tmp;

    /**
     * Runs once before the tests and points the program's install folder at the project's install
     * directory and its configuration folder at a temporary folder that JUnit deletes after the
     * class.
     */
    @BeforeAll
    static void settings(@TempDir Path config) {
        System.setProperty("com.jaltalio.installdir", new File("install").getAbsolutePath());
        System.setProperty("com.jaltalio.configdir", config.toString());
    }

    /**
     * Installed anew before each test, because the AfterEach hook clears SimMerge.license and a
     * later test would otherwise run without a licence.
     */
    @BeforeEach
    void licensed() {
        TestLicenseChecker.install(LicenseEdition.TEAM);
    }

    /**
     * Resets the static licence field so that tests in other classes do not inherit the TEAM
     * licence.
     */
    @AfterEach
    void unlicensed() {
        SimMerge.license = null;
    }

    /**
     * Going through toURI turns the classpath URL into a file path. A missing resource makes
     * getResource return null, and the call then fails with a NullPointerException.
     */
    private static String sample(String name) throws URISyntaxException {
        return new File(ComparisonRunnerTest.class.getResource("/models/" + name).toURI()).getPath();
    }

    /** Runs a comparison the way SimMerge.createDocument builds it (base first). */
    private static DiffReporter compare(String base, String left, String right) throws Exception {
        // A null base selects a TWO_WAY session; any non-null base selects a THREE_WAY one.
        OperationSettings settings = new OperationSettings(OperationType.COMPARISON,
                base == null ? SessionContext.TWO_WAY : SessionContext.THREE_WAY);
        // All optional arguments are null or empty. The slash test below fills the two slots after
        // the first null with a subsystem path.
        ComparisonRunner runner = new ComparisonRunner(settings, base, left, right, null, null, null,
                null, "", "", "", "", null, null);
        // runJobs is called with all three arguments null, and the test requires it to return true
        // before the result is read.
        assertTrue(runner.runJobs(null, null, null));
        DiffReporter result = runner.getResult();
        assertNotNull(result);
        return result;
    }

    /** The rows of the tree that differ, the root left out. */
    private static List<MergeNode2> changedRows(DiffReporter result) {
        List<MergeNode2> rows = new ArrayList<>();
        // Collects every node whose merge status is neither null nor UNCHANGED, then removes the
        // root, so a changed root is never counted as a row. With identical models the list comes
        // back empty.
        collect(result.getRoot(), rows, true);
        rows.remove(result.getRoot());
        return rows;
    }

    /**
     * Depth-first, with the parent before its children, so row() later returns the shallowest
     * match in tree order. With changedOnly false every node is kept. With it true, unchanged
     * nodes are skipped, but their children are still visited.
     */
    private static void collect(MergeNode2 node, List<MergeNode2> rows, boolean changedOnly) {
        MergeStatus status = node.getElement().getMergeStatus();
        if (!changedOnly || status != null && status != MergeStatus.UNCHANGED) {
            rows.add(node);
        }
        for (MergeNode2 child : node.getChildren()) {
            collect(child, rows, changedOnly);
        }
    }

    /**
     * Returns the first row whose element from getAny is an instance of kind and whose label
     * contains label. A null label accepts the first row of that kind. The match is by substring,
     * so "Gain" would also accept any longer label containing it. If no row matches, an
     * AssertionError lists all rows.
     */
    private static MergeNode2 row(List<MergeNode2> rows, Class<?> kind, String label) {
        for (MergeNode2 row : rows) {
            Element2 element = row.getElement().getAny();
            if (kind.isInstance(element) && (label == null || element.getLabel().contains(label))) {
                return row;
            }
        }
        throw new AssertionError("No " + kind.getSimpleName() + " " + label + " in " + rows);
    }

    /**
     * Casts each entry of the raw attribute list to MergeDiffNode. A row whose attributes are all
     * UNCHANGED gives an empty list, which the leaves count below relies on.
     */
    private static List<MergeDiffNode> changedAttributes(MergeNode2 row) {
        List<MergeDiffNode> changed = new ArrayList<>();
        for (Object o : row.getElement().getAttributes()) {
            MergeDiffNode attribute = (MergeDiffNode) o;
            if (attribute.getMergeStatus() != MergeStatus.UNCHANGED) {
                changed.add(attribute);
            }
        }
        return changed;
    }

    @Test
    void twoWayFindsTheChangedGainTheAddedTerminatorAndTheDeletedLine() throws Exception {
        DiffReporter result = compare(null, sample("sample_left.mdl"), sample("sample_right.mdl"));
        List<MergeNode2> rows = changedRows(result);

        // Left is the target and right the contributor: Gain 2 on the left, 5 on the right, and no
        // other attribute differs.
        MergeNode2 gain = row(rows, BlockNode2.class, "Gain");
        List<MergeDiffNode> gainChanges = changedAttributes(gain);
        assertEquals(1, gainChanges.size());
        assertEquals("Gain", gainChanges.get(0).getName());
        assertEquals("2", gainChanges.get(0).getTargetValue());
        assertEquals("5", gainChanges.get(0).getContributorValue());

        MergeNode2 terminator = row(rows, BlockNode2.class, "Terminator");
        assertEquals(ChangeType.ADDED, terminator.getElement().getRightChange());

        // The line exists only on the left, so from the right's side it shows as DELETED.
        MergeNode2 line = row(rows, AbstractLine.class, null);
        ThreeWayTreeNode lineElement = line.getElement();
        assertTrue(lineElement.getLeft() != null && lineElement.getRight() == null);
        assertEquals(ChangeType.DELETED, lineElement.getRightDisplayChange());

        // Exactly these three elements; their parent systems only carry the change up.
        long leaves = rows.stream().filter(r -> changedAttributes(r).size() > 0 || r.getElement().isPartial()).count();
        // The filter counts rows with a changed attribute or an isPartial element; the three rows
        // found above must be the only ones, and the count must equal getDifferenceCount.
        assertEquals(3, leaves);
        assertEquals(3, result.getDifferenceCount());
        assertEquals(DiffState.CHANGED, result.getRoot().getStatus());
    }

    @Test
    void threeWayMakesTheGainAConflictAndNothingElse() throws Exception {
        // Arguments are base, left, right. Both sides change Gain away from the base, so the
        // target and contributor states are both CHANGED, the row is a CONFLICT, and the root
        // status follows.
        DiffReporter result = compare(sample("sample_base.mdl"), sample("sample_left.mdl"), sample("sample_right.mdl"));
        List<MergeNode2> rows = changedRows(result);

        MergeNode2 gain = row(rows, BlockNode2.class, "Gain");
        assertEquals(MergeStatus.CONFLICT, gain.getElement().getMergeStatus());
        MergeDiffNode gainValue = changedAttributes(gain).get(0);
        assertEquals(ChangeType.CHANGED, gainValue.getTargetState());
        assertEquals(ChangeType.CHANGED, gainValue.getContributorState());

        // The Terminator is added on the right only, so its merge status is plain CHANGED rather
        // than a conflict.
        MergeNode2 terminator = row(rows, BlockNode2.class, "Terminator");
        assertEquals(MergeStatus.CHANGED, terminator.getElement().getMergeStatus());
        assertEquals(ChangeType.ADDED, terminator.getElement().getRightChange());

        MergeNode2 line = row(rows, AbstractLine.class, null);
        assertEquals(MergeStatus.CHANGED, line.getElement().getMergeStatus());
        assertEquals(DiffState.CONFLICT, result.getRoot().getStatus());
    }

    @Test
    void threeWayFindsTheChangesOfTheLeftModelAsWellAsOfTheRight() throws Exception {
        // sample_right's changes made in the left model, the right one as the base
        List<MergeNode2> rows = changedRows(compare(sample("sample_base.mdl"), sample("sample_right.mdl"), sample("sample_base.mdl")));
        // With the base standing on the right, the additions and deletions become left-side
        // changes: isAddedLeft for the Terminator and isDeletedLeft for the line.
        MergeNode2 terminator = row(rows, BlockNode2.class, "Terminator");
        assertTrue(terminator.getElement().isAddedLeft());
        assertEquals(MergeStatus.CHANGED, terminator.getElement().getMergeStatus());
        assertTrue(row(rows, AbstractLine.class, null).getElement().isDeletedLeft());
        // The target (left) state is CHANGED because the left model now carries sample_right's
        // Gain value.
        assertEquals(ChangeType.CHANGED, changedAttributes(row(rows, BlockNode2.class, "Gain")).get(0).getTargetState());
    }

    @Test
    void identicalModelsGiveAnUnchangedRoot() throws Exception {
        // A file compared with itself: both root statuses are UNCHANGED and no row passes the
        // filter.
        DiffReporter result = compare(null, sample("sample_left.mdl"), sample("sample_left.mdl"));
        assertEquals(DiffState.UNCHANGED, result.getRoot().getStatus());
        assertEquals(MergeStatus.UNCHANGED, result.getRoot().getElement().getMergeStatus());
        assertEquals(0, changedRows(result).size());
    }

    /** A copy of the left sample with one text replaced. */
    private String edited(String from, String to) throws Exception {
        // Each call rereads the unedited left sample and overwrites the same sample_edited.mdl, so
        // a test holds one edited copy at a time. The contains check fails the test if the text to
        // replace is missing, since the replacement would otherwise change nothing.
        String text = new String(Files.readAllBytes(new File(sample("sample_left.mdl")).toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains(from));
        Path copy = tmp.resolve("sample_edited.mdl");
        Files.write(copy, text.replace(from, to).getBytes(StandardCharsets.UTF_8));
        return copy.toString();
    }

    @Test
    void aRenamedBlockIsStillMatched() throws Exception {
        // Renames the top Gain block and the lines that name it: the wiring rule pairs it.
        String renamed = edited("\"Gain\"", "\"Amplifier\"");
        // Both sides must be present on the Gain row, which means it was matched rather than split
        // into a deletion and an addition. Its first changed attribute must be Name.
        List<MergeNode2> rows = changedRows(compare(null, sample("sample_left.mdl"), renamed));
        MergeNode2 gain = row(rows, BlockNode2.class, "Gain");
        ThreeWayTreeNode element = gain.getElement();
        assertTrue(element.getLeft() != null && element.getRight() != null);
        assertEquals("Name", changedAttributes(gain).get(0).getName());
    }

    @Test
    void aMovedBlockIsStillMatchedAndTheLayoutFilterKeepsItsMoveOutOfTheMerge() throws Exception {
        // Moves the top Gain block; the nested G2 block at the same place is indented deeper.
        String moved = edited("\n      Position  [120, 95, 150, 125]", "\n      Position  [420, 295, 450, 325]");
        DiffReporter result = compare(null, sample("sample_left.mdl"), moved);
        List<MergeNode2> rows = new ArrayList<>();
        // changedOnly is false here because the Gain row's merge status stays UNCHANGED, so
        // changedRows would not list it.
        collect(result.getRoot(), rows, false);
        MergeNode2 gain = row(rows, BlockNode2.class, "Gain");
        // Paired by name; the move shows on the row, but the default Layout filter keeps it out
        // of the merge status.
        assertTrue(gain.getElement().isComplete());
        assertEquals(ChangeType.CHANGED, gain.getElement().getRightChange());
        // Per attribute, getStatus gives the raw difference, with only Position CHANGED, while
        // getMergeStatus stays UNCHANGED for all of them.
        for (Object o : gain.getElement().getAttributes()) {
            MergeDiffNode attribute = (MergeDiffNode) o;
            boolean position = attribute.getName().equals("Position");
            assertEquals(position ? MergeStatus.CHANGED : MergeStatus.UNCHANGED, attribute.getStatus(), attribute.getName());
            assertEquals(MergeStatus.UNCHANGED, attribute.getMergeStatus());
        }
        // No row's merge status differs from UNCHANGED, so the move counts as no difference at
        // all.
        assertEquals(0, changedRows(result).size());
    }

    @Test
    void aSubsystemWhoseNameHoldsASlashIsFoundByItsPathWithTheSlashDoubled() throws Exception {
        String left = edited("\"Sub\"", "\"S/ub\"");
        // Both sides are the same edited file. The subsystem named S/ub is given as S//ub in both
        // path slots, with the slash in the name doubled.
        ComparisonRunner runner = new ComparisonRunner(new OperationSettings(OperationType.COMPARISON, SessionContext.TWO_WAY),
                null, left, left, null, "S//ub", "S//ub", null, "", "", "", "", null, null);
        assertTrue(runner.runJobs(null, null, null));
        List<MergeNode2> rows = new ArrayList<>();
        collect(runner.getResult().getRoot(), rows, false);
        // row throws unless a G2 block row is in the compared tree, so this holds only if the
        // doubled-slash path was resolved.
        assertNotNull(row(rows, BlockNode2.class, "G2"));
    }

    @Test
    void aParameterSetInOneModelOnlyIsComparedWithTheOthersDefault() throws Exception {
        // the right Gain sets Multiplication, the left one takes the Gain blocks' default
        String right = edited("      Gain  \"2\"\n", "      Gain  \"2\"\n      Multiplication  \"Matrix(K*u)\"\n");
        // Only the right Gain sets Multiplication, yet the row still shows a difference with a
        // value on each side.
        MergeNode2 gain = row(changedRows(compare(null, sample("sample_left.mdl"), right)), BlockNode2.class, "Gain");
        MergeDiffNode multiplication = changedAttributes(gain).get(0);
        assertEquals("Multiplication", multiplication.getName());
        // The left value is the Gain block's default, since the left model does not set the
        // parameter.
        assertEquals("Element-wise(K.*u)", multiplication.getTargetValue());
        assertEquals("Matrix(K*u)", multiplication.getContributorValue());
    }
}
