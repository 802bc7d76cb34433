/*
 * Exercises the filter manager singleton against a fresh temporary config folder per test: each
 * test clears the singleton's listeners, points SimMerge.configDir at the folder and reloads, so
 * nothing carries in from earlier tests. Filters enter through updateFilters as Filter2 specs,
 * come out as concrete filters through getFilter, and return to spec form through toSpec.
 * Persistence is checked by calling loadFilters again, as the next start would. Matching is
 * checked against blocks of a sample model loaded from test resources. After each test the layout
 * filter is re-enabled and the user list emptied, because the singleton outlives the test.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravik.product.simmerge.FileSource;
import com.garravik.product.simmerge.SimMerge;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The filters job: a filter made, edited and deleted in the editor is kept in the config dir and
 * read back at the next start, and the window hears of each change.
 */
class FilterManagerTest {

	@TempDir
	File configDir;

	/** Drops the listeners of windows that earlier tests left open; in the program one window listens. */
	static void forgetWindows() throws Exception {
		// The field is private, so it is read by reflection and emptied in place on the singleton;
		// the raw Collection cast works whatever element type it holds.
		Field listeners = FilterManager.class.getDeclaredField("listeners");
		listeners.setAccessible(true);
		((Collection) listeners.get(FilterManager.getInstance())).clear();
	}

	@BeforeEach
	void useConfigDir() throws Exception {
		forgetWindows();
		// The folder must be set before loadFilters, or the load would read whatever folder an
		// earlier test or run left in place.
		SimMerge.configDir = configDir;
		FilterManager.getInstance().loadFilters();
	}

	@AfterEach
	void restoreBuiltIns() throws Exception {
		DefaultAttributeFilters.LAYOUT_FILTER.setEnabled(true);
		// Emptying the user filter list through the singleton keeps filters made in one test out
		// of the next; the layout filter is re-enabled first because the first test switches it
		// off.
		FilterManager.getInstance().updateFilters(Collections.emptyList());
	}

	@Test
	void createdEditedAndDeletedFiltersAreSavedAndReadBack() throws Exception {
		FilterManager manager = FilterManager.getInstance();
		// Each listener call records the collection it was handed; only the number of calls is
		// checked later.
		final List<Collection> heard = new ArrayList<Collection>();
		manager.addListener(new FilterListener() {
			public void onCollectionChanged(Collection list) {
				heard.add(list);
			}
		});

		// as the editor hands them over: a new attribute filter, the layout filter switched off
		List<Filter2> specs = new ArrayList<Filter2>();
		// Starting from the spec of every current filter keeps the built-ins in the list handed to
		// updateFilters, so the layout filter can be switched off by name below.
		for (Object f : manager.getAllFilters()) {
			specs.add(FilterManager.toSpec((Filter) f));
		}
		// The two name lists come back below as getAttributeNames and getNames of the loaded
		// SetAttributeFilter.
		specs.add(new Filter2("Gains", FilterMode.Exclude, FilterType.Attribute, true, true,
				Arrays.asList("Gain", "Sample*"), new HashSet(Arrays.asList("Block.Gain")), FilterMode2.Include));
		for (Filter2 spec : specs) {
			if (spec.getName().equals(DefaultAttributeFilters.LAYOUT_FILTER.getName())) {
				spec.setEnabled(false);
			}
		}
		manager.updateFilters(specs);
		// One updateFilters call carrying two changes, a new filter and a disabled one, must
		// notify the listener exactly once.
		assertEquals(1, heard.size());
		assertTrue(new File(configDir, "filters.xml").isFile());

		// the next start reads them back
		DefaultAttributeFilters.LAYOUT_FILTER.setEnabled(true);
		// The layout filter was re-enabled in memory just before this load, so the later isEnabled
		// check proves the disabled state came from filters.xml and did not just survive in the
		// object.
		manager.loadFilters();
		// The cast checks that a spec of FilterType.Attribute is rebuilt as a SetAttributeFilter.
		SetAttributeFilter gains = (SetAttributeFilter) manager.getFilter("Gains");
		assertEquals(Arrays.asList("Gain", "Sample*"), gains.getAttributeNames());
		assertEquals(Collections.singleton("Block.Gain"), gains.getNames());
		assertFalse(DefaultAttributeFilters.LAYOUT_FILTER.isEnabled());
		assertTrue(manager.getEnabledFilters().contains(gains));

		// deleted in the editor: gone after the next start
		specs.remove(specs.size() - 1);
		// The last spec is "Gains", added after the built-ins, so removing it and saving drops
		// only that filter; the reload then shows the file no longer holds it.
		manager.updateFilters(specs);
		manager.loadFilters();
		assertNull(manager.getFilter("Gains"));
	}

	@Test
	void attributeNamesMatchExactlyOrByTheirWholeGlobIgnoringCase() {
		SetAttributeFilter filter = new SetAttributeFilter("f", FilterMode.Exclude, true,
				Collections.singleton("*"), new ArrayList(Arrays.asList("Gain", "font*")), FilterMode2.Include);
		// Worked cases: "gain" equals "Gain" ignoring case; "FontSize" matches "font*" over its
		// whole length; "MyFontSize" fails because the glob must match from the first character;
		// "Gains" fails because an exact name does not match a longer one.
		assertTrue(filter.matchesName("gain", filter.getExactNames(), filter.getPatterns()));
		assertTrue(filter.matchesName("FontSize", filter.getExactNames(), filter.getPatterns()));
		assertFalse(filter.matchesName("MyFontSize", filter.getExactNames(), filter.getPatterns()));
		assertFalse(filter.matchesName("Gains", filter.getExactNames(), filter.getPatterns()));
	}

	@Test
	void elementFiltersMatchBlockNamesIgnoringCaseAndIncludeHidesTheRest() throws Exception {
		SystemNode top = ModelLoader.getInstance().loadModel(new FileSource(new File("src/test/resources/models/sample_left.mdl")),
				ProgressMonitors.NONE).getChart().getModel().mainDefinition;
		BlockNode2 gain = null;
		BlockNode2 in = null;
		for (Object o : top.getBlocks()) {
			BlockNode2 block = (BlockNode2) o;
			// Each pass keeps the earlier match unless this block has the wanted name, so after
			// the loop each variable holds the last block with that name, or null if there is
			// none.
			gain = block.getName2().equals("Gain") ? block : gain;
			in = block.getName2().equals("In1") ? block : in;
		}
		// One filter excludes by the uppercase "GAIN", the other includes by the lowercase
		// qualified "block.in1", so case-insensitive matching is tried in both directions.
		FilterManager.getInstance().updateFilters(Arrays.asList(
				new Filter2("no gains", FilterMode.Exclude, FilterType.Element, true, true, Collections.singleton("GAIN"), null, null),
				new Filter2("only inports", FilterMode.Include, FilterType.Element, true, true, Collections.singleton("block.in1"), null, null)));
		ElementFilter noGains = (ElementFilter) FilterManager.getInstance().getFilter("no gains");
		ElementFilter onlyInports = (ElementFilter) FilterManager.getInstance().getFilter("only inports");
		assertTrue(noGains.isFiltered(gain));
		assertFalse(noGains.isFiltered(in));
		// For an include filter isFiltered is true for every block it does not select: Gain is
		// hidden, In1 stays shown.
		assertTrue(onlyInports.isFiltered(gain));
		assertFalse(onlyInports.isFiltered(in));
		// the filter editor shows them again as the user's own (deletable), with their names
		Filter2 shown = FilterManager.toSpec(noGains);
		// A filter made through updateFilters must come back as not built in, so the editor lets
		// the user delete it.
		assertFalse(shown.isBuiltIn());
		// Compared as sets, so only the patterns themselves count, not their order.
		assertEquals(Collections.singleton("GAIN"), new HashSet(shown.getPatterns()));
	}

	@Test
	void theBuiltInAnnotationsFilterHidesTheAnnotationsOnly() throws Exception {
		String model = new String(Files.readAllBytes(new File("src/test/resources/models/sample_left.mdl").toPath()), "UTF-8");
		// The last "  }\n}" is taken as the close of the top system just before the end of the
		// model, so the annotation is spliced in as a child of the top system.
		int end = model.lastIndexOf("  }\n}");
		// The copy goes into the temporary folder, so the resource model stays unchanged.
		File annotated = new File(configDir, "annotated.mdl");
		Files.write(annotated.toPath(), (model.substring(0, end) + "    Annotation {\n      Name  \"Read me\"\n"
				+ "      Position  [100, 40]\n    }\n" + model.substring(end)).getBytes("UTF-8"));
		SystemNode top = ModelLoader.getInstance().loadModel(new FileSource(annotated), ProgressMonitors.NONE)
				.getChart().getModel().mainDefinition;
		for (Object child : top.getChildren()) {
			// Every child must be filtered exactly when it is an annotation; the child's text
			// serves as the failure message.
			assertEquals(child instanceof AnnotationNode, FilterRegistry.annotationFilter.isFiltered((Element2) child), child.toString());
		}
		// Without this check the loop would also pass if the inserted annotation had not been
		// parsed as a child at all.
		assertTrue(top.getChildren().stream().anyMatch(AnnotationNode.class::isInstance));
	}

	@Test
	void anUnreadableFiltersFileIsAnError() throws Exception {
		// An unclosed element makes the XML unreadable.
		java.nio.file.Files.write(new File(configDir, "filters.xml").toPath(), "<filters><filter".getBytes("UTF-8"));
		// The failure must surface as FilterLoadException rather than as an empty filter list.
		assertThrows(FilterLoadException.class, () -> FilterManager.getInstance().loadFilters());
		// the built-in filters stay
		assertTrue(FilterManager.getInstance().getAllFilters().contains(DefaultAttributeFilters.LAYOUT_FILTER));
	}
}
