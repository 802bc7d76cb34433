/*
 * Runs a two-way comparison in a MergeWindow under a professional test licence while a user filter
 * excludes the Gain attribute, so the Gain block first shows as unchanged. The test then opens the
 * filter editor through its action, switches the Gains filter off in the first column of the table
 * and closes the editor with result 0. Once reclassification is done, the filters file must exist
 * in the temporary config directory, reloading it must show the filter disabled, and the same
 * result tree must mark Gain as changed. The filter manager, its remembered windows and the
 * licence are process-wide, so they are restored after the test.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.garravik.product.simmerge.ComparisonRunner;
import com.garravik.product.simmerge.OperationSettings;
import com.garravik.product.simmerge.OperationType;
import com.garravik.product.simmerge.SessionContext;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.TestLicenseChecker;
import com.garravik.product.simmerge.gui.swing.dialogs.ProgressDialog;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The filters job in the window: a filter switched off in the editor (Edit > Filters) is saved
 * and the difference tree is classified again without it.
 */
class FilterEditorWindowTest {

	@TempDir
	File dir;

	/**
	 * Restores the global state the test changes: the licence, the remembered windows and an empty
	 * list of user filters, so a later test does not inherit the Gains filter.
	 */
	@AfterEach
	void noUserFilters() throws Exception {
		TestLicenseChecker.uninstall();
		FilterManagerTest.forgetWindows();
		FilterManager.getInstance().updateFilters(Collections.emptyList());
	}

	/**
	 * Depth-first search for the first block whose label contains "Gain"; returns its merge
	 * status, or null when the tree holds no such block.
	 */
	private static MergeStatus gainStatus(MergeNode2 node) {
		if (node.getElement().getAny() instanceof BlockNode2 && node.getElement().getAny().getLabel().contains("Gain")) {
			return node.getElement().getMergeStatus();
		}
		for (MergeNode2 child : node.getChildren()) {
			MergeStatus status = gainStatus(child);
			if (status != null) {
				return status;
			}
		}
		return null;
	}

	/**
	 * Returns the first showing window of the given type, or null when none is showing.
	 */
	private static <T extends Window> T showing(Class<T> type) {
		for (Window w : Window.getWindows()) {
			if (type.isInstance(w) && w.isShowing()) {
				return type.cast(w);
			}
		}
		return null;
	}

	@Test
	void aFilterSwitchedOffInTheEditorIsSavedAndTheTreeReclassified() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		System.setProperty("com.jaltalio.installdir", new File("install").getAbsolutePath());
		// The config directory points at the temporary folder, so the saved filters.xml checked at
		// the end lands there.
		SimMerge.configDir = dir;
		TestLicenseChecker.install(LicenseEdition.PROFESSIONAL);
		FilterManagerTest.forgetWindows();
		// a user filter of an earlier session hides the changed Gain parameter
		List<Filter2> specs = new ArrayList<Filter2>();
		// An enabled exclusion filter named Gains on the Gain attribute; it hides the one
		// parameter that differs between the two models.
		specs.add(new Filter2("Gains", FilterMode.Exclude, FilterType.Attribute, true, true,
				Arrays.asList("Gain"), new HashSet(Arrays.asList("*")), FilterMode2.Include));
		FilterManager.getInstance().updateFilters(specs);

		ComparisonRunner runner = new ComparisonRunner(new OperationSettings(OperationType.COMPARISON, SessionContext.TWO_WAY),
				null, new File("src/test/resources/models/sample_left.mdl").getAbsolutePath(),
				new File("src/test/resources/models/sample_right.mdl").getAbsolutePath(),
				null, null, null, null, "", "", "", "", null, null);
		MergeWindow[] window = new MergeWindow[1];
		SwingUtilities.invokeAndWait(() -> {
			window[0] = new MergeWindow(runner, false);
			window[0].setVisible(true);
		});
		// Waits at most 400 times 50 ms, about 20 seconds, until the runner holds a result and no
		// progress dialog is showing.
		for (int i = 0; i < 400 && (runner.getResult() == null || showing(ProgressDialog.class) != null); i++) {
			Thread.sleep(50);
		}
		// UNCHANGED because the filter hides the changed Gain parameter.
		assertEquals(MergeStatus.UNCHANGED, gainStatus(runner.getResult().getRoot()));

		// invokeLater rather than invokeAndWait leaves the test thread free to poll for the editor
		// while the action runs on the event thread.
		SwingUtilities.invokeLater(() -> OpenFiltersAction.INSTANCE.actionPerformed(
				new ActionEvent(window[0].getContentPane(), ActionEvent.ACTION_PERFORMED, "")));
		FilterEditorDialog editor = null;
		for (int i = 0; i < 200 && editor == null; i++) {
			Thread.sleep(50);
			editor = showing(FilterEditorDialog.class);
		}
		assertNotNull(editor, "filter editor");
		FilterEditorDialog dlg = editor;
		SwingUtilities.invokeAndWait(() -> {
			FilterEditorPanel panel = dlg.getContent();
			// indexOfName gives a model row, and setValueAt takes a view row, so the row is
			// converted in case the table is sorted.
			panel.table.setValueAt(Boolean.FALSE, panel.table.convertRowIndexToView(panel.tableModel.indexOfName("Gains")), 0);
			// Closing with result 0 is what leads to the save and the reclassification checked
			// below.
			dlg.closeWithResult(0);
		});
		// Waits at most about 20 seconds for the reclassification progress dialog to go away.
		for (int i = 0; i < 400 && showing(ProgressDialog.class) != null; i++) {
			Thread.sleep(50);
		}
		SwingUtilities.invokeAndWait(() -> window[0].setVisible(false));

		assertTrue(new File(dir, "filters.xml").isFile());
		// Reloading from disk makes the next assertion read the saved file rather than the filters
		// held in memory.
		FilterManager.getInstance().loadFilters();
		assertFalse(FilterManager.getInstance().getFilter("Gains").isEnabled());
		// The same result object now shows CHANGED, so the tree was reclassified in place.
		assertEquals(MergeStatus.CHANGED, gainStatus(runner.getResult().getRoot()));
	}
}
