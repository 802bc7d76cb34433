package jaltalio;

import com.garravik.product.simmerge.FileSource;
import com.garravik.product.simmerge.OperationSettings;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * The comparison of one session: reads the target (left; with a separate output, the result model
 * that merges go to), contributor (right) and base models, matches their elements pairwise, builds
 * the difference tree of three-way nodes and classifies every node and attribute. In a two-way
 * session the target model is also the base.
 * <p>
 * The nodes hold the target element in their base slot, the base (ancestor) element in their left
 * slot and the contributor element in their right slot, as the pairings and StructuredDiffNode
 * have them. The pairings read the matches: btMatches pairs base elements (first) with target
 * elements, bcMatches base elements with contributor elements and tcMatches target elements with
 * contributor elements.
 */
public class ThreeWayDiff extends ObservableTask {

	private static final Logger logger = Logger.getLogger(ThreeWayDiff.class);

	final AssociationStore btMatches = new MatchStore();
	final AssociationStore bcMatches = new MatchStore();
	final AssociationStore tcMatches = new MatchStore();

	private final OperationSettings settings;
	private final MergeOptions options;
	private final ModelLoader loader;
	private final MergeFileSet files;
	private final ToolInstallationProvider stateProvider;
	private final boolean usingExistingResult;
	private final ItemTriple workspaceJob;

	private ModelComponent baseModel;
	private ModelComponent targetModel;
	private ModelComponent contribModel;

	private SystemNode baseSubsystem;
	private SystemNode targetSubsystem;
	private SystemNode contribSubsystem;

	private DiffReporter result;

	public ThreeWayDiff(OperationSettings settings, MergeOptions options, ModelLoader loader, MergeFileSet files,
			ToolInstallationProvider stateProvider, boolean usingExistingResult, ItemTriple workspaceJob) {
		this.settings = settings;
		this.options = options;
		this.loader = loader;
		this.files = files;
		this.stateProvider = stateProvider;
		this.usingExistingResult = usingExistingResult;
		this.workspaceJob = workspaceJob;
	}

	@Override
	protected void execute(ProgressReporter reporter) throws InterruptedException {
		long start = System.currentTimeMillis();
		ProgressMonitor2 monitor = new ProgressMonitorAdapter(new ProgressCounter(reporter));
		// Progress shares are 0.25 + 0.25 + 0.15 for reading, 0.15 for matching, 0.05 for the tree
		// and 0.15 for classification, which sums to 1.0. A two-way session never uses the base
		// share.
		monitor.setMaximum(100);

		// Reading
		targetModel = loader.loadModel(new FileSource(files.getResultFile()), monitor.subMonitor(0.25));
		contribModel = loader.loadModel(new FileSource(files.getCurrentRight()), monitor.subMonitor(0.25));
		// In a two-way session the target model object itself is the base, so base and target
		// elements are the same instances.
		baseModel = settings.isTwoWay() ? targetModel
				: loader.loadModel(new FileSource(files.getCurrentBase()), monitor.subMonitor(0.15));
		// When the task stops here or after matching, result stays null and getDiffResult returns
		// null.
		if (shouldStop())
			return;

		// selectRoot throws IllegalArgumentException for a path that does not name a subsystem,
		// which ends the run before matching.
		Element2 target = selectRoot(targetModel, files.getLeftSubsystem());
		Element2 contrib = selectRoot(contribModel, files.getRightSubsystem());
		Element2 base = settings.isTwoWay() ? target : selectRoot(baseModel, files.getBaseSubsystem());
		targetSubsystem = asSubsystem(target);
		contribSubsystem = asSubsystem(contrib);
		baseSubsystem = asSubsystem(base);

		// Workspace comparison through MATLAB (-cmpWorkspace on), with each side's setup script: each
		// model gets its side's variables as base and model workspace nodes, matched like its other
		// children. In a two-way session the target's variables are set last.
		if (workspaceJob != null) {
			DiffInput baseInput = settings.isTwoWay() ? null
					: new DiffInput(files.getCurrentBase(), workspaceJob.getFirst(), files.getBaseFile());
			WorkspaceDiffer differ = new WorkspaceDiffer(stateProvider, baseInput,
					new DiffInput(files.getCurrentLeft(), workspaceJob.getSecond(), files.getLeftFile()),
					new DiffInput(files.getCurrentRight(), workspaceJob.getThird(), files.getRightFile()));
			differ.run();
			ModelComponent[] models = { baseModel, targetModel, contribModel };
			// Indices 0, 1 and 2 are base, target and contributor, the same order variables()
			// uses.
			for (int side = 0; side < models.length; side++) {
				models[side].getRoot().setPorts(new BaseWorkspaceNode(variables(differ.getWorkspaceResults(), side)));
				models[side].getRoot().setPorts2(new ModelWorkspaceNode(variables(differ.getModelResults(), side)));
			}
		}

		// Matching
		match(monitor.subMonitor(0.15));
		if (shouldStop())
			return;

		// Tree
		ThreeWayTreeNode rootTriple = new ThreeWayTreeNode(target, base, contrib);
		MergeNode2 root = buildNode(rootTriple, monitor.subMonitor(0.05));
		result = new DiffReporter(root);

		// Classification: attribute and element states, merge actions, conflicts, subtree states.
		FileSource targetSource = new FileSource(files.getResultFile());
		FileSource contribSource = new FileSource(files.getCurrentRight());
		new HighlightJob(result, settings, targetSource, contribSource, false).generateHighlights(monitor.subMonitor(0.15));

		// the comparison time the window's status bar shows
		SessionState.getInstance().setElapsed(System.currentTimeMillis() - start);
		monitor.done();
	}

	/**
	 * The variables present on one side (0 base, 1 target, 2 contributor) of the records, by name.
	 */
	private static Map variables(List records, int side) {
		// A TreeMap keeps the variables sorted by name.
		Map result = new TreeMap();
		for (Iterator i = records.iterator(); i.hasNext();) {
			DiffRecord record = (DiffRecord) i.next();
			MatlabValue value = side == 0 ? record.getBase() : side == 1 ? record.getTarget() : record.getContrib();
			// Variables missing or deleted on this side are left out, so the side's node holds
			// only values present there.
			if (!MatlabValue.isMissing(value) && value != MatlabValue.deletedValue)
				result.put(record.getName(), value);
		}
		return result;
	}

	/**
	 * The whole model, or the subsystem at the given path ("/"-separated block names below the
	 * top system, a "/" within a name doubled).
	 */
	private Element2 selectRoot(ModelComponent model, String subsystemPath) {
		// Leading slashes are stripped, so "/a/b" and "a/b" select the same subsystem. Null or
		// only slashes select the whole model.
		String path = subsystemPath == null ? "" : subsystemPath.replaceAll("^/+", "");
		if (path.length() == 0)
			return model.getElement();
		SystemNode parent = model.getRoot().mainDefinition;
		String[] names = new EscapedPath(path).getSegments();
		for (int i = 0; i < names.length; i++) {
			BlockNode2 block = ModelSimulinkUtil.findBlockByName(parent, names[i]);
			// Each segment must name a subsystem block directly inside the current system.
			if (block == null || !ModelSimulinkUtil.isSubSystemBlock(block))
				throw new IllegalArgumentException("Not a subsystem: " + subsystemPath);
			parent = block.getSubsystemContainer();
		}
		return parent;
	}

	private static SystemNode asSubsystem(Element2 root) {
		// A whole model stands for its top-level system (no subsystem picked).
		if (root instanceof ModelNode)
			return ((ModelNode) root).mainDefinition;
		// Any other kind of root gives a null subsystem.
		return root instanceof SystemNode ? (SystemNode) root : null;
	}

	/**
	 * Matches base with target, base with contributor and target with contributor, over the whole
	 * models. In a two-way session base and target are the same model, so only target and
	 * contributor are compared.
	 */
	private void match(ProgressMonitor2 monitor) {
		if (settings.isTwoWay()) {
			// The two-way case hands the whole matching share to one comparison.
			compare(targetModel, contribModel, tcMatches, monitor);
			return;
		}
		// 0.33 + 0.33 + 0.34 sums to 1, so the full matching share is used.
		compare(baseModel, targetModel, btMatches, monitor.subMonitor(0.33));
		compare(baseModel, contribModel, bcMatches, monitor.subMonitor(0.33));
		compare(targetModel, contribModel, tcMatches, monitor.subMonitor(0.34));
	}

	private void compare(ModelComponent left, ModelComponent right, AssociationStore store, ProgressMonitor2 monitor) {
		new ModelComparator(left, right, store, options).compare(monitor);
		// Elements that were matched below parents that are not matched to each other stay
		// unmatched, so that a pair never crosses levels of the tree. Parents go first, so that a
		// pair dropped there is seen by its children.
		resolveConflicts(left.getElement(), new ConflictResolver(store));
	}

	/**
	 * Pre-order: each element is visited before its children.
	 */
	private static void resolveConflicts(Element2 element, ConflictResolver resolver) {
		resolver.visitNode(element);
		for (Iterator i = element.getChildren().iterator(); i.hasNext();) {
			resolveConflicts((Element2) i.next(), resolver);
		}
	}

	/**
	 * Builds the tree node of a triple and of all triples below it: the attributes of the triple,
	 * its inline (structured) children and its child elements.
	 */
	private MergeNode2 buildNode(ThreeWayTreeNode triple, ProgressMonitor2 monitor) {
		triple.register();
		triple.setChildren(createAttributes(triple.getLeft(), triple.getBase(), triple.getRight()));
		triple.setExtraChildren(createStructuredChildren(triple, monitor));

		MergeNode2 node = new MergeNode2(triple);
		// The cast only gives the conditional operator a common type.
		PairSource pairing = settings.isTwoWay() ? (PairSource) new MergeTwoWayPairing(this, triple)
				: new MergeThreeWayPairing(this, triple);
		List children = new ArrayList();
		// Recursion depth follows the depth of the element tree, and every level shares the same
		// monitor.
		for (Iterator i = pairing.createPairs(monitor).iterator(); i.hasNext();) {
			children.add(buildNode((ThreeWayTreeNode) i.next(), monitor));
		}
		node.setChildren(children);
		return node;
	}

	private List createStructuredChildren(ThreeWayNode parent, ProgressMonitor2 monitor) {
		PairSource pairing = settings.isTwoWay() ? (PairSource) new ConflictTwoWayPairing(this, parent)
				: new ConflictThreeWayPairing(this, parent);
		List result = new ArrayList();
		for (Iterator i = pairing.createPairs(monitor).iterator(); i.hasNext();) {
			StructuredDiffNode child = (StructuredDiffNode) i.next();
			child.register();
			child.setChildren(createAttributes(child.getLeft(), child.getBase(), child.getRight()));
			child.setExtraChildren(createStructuredChildren(child, monitor));
			result.add(child);
		}
		return result;
	}

	/**
	 * One attribute node per attribute name found on any side, in name order; the elements come
	 * from the node's left (ancestor), base (target) and right (contributor) slots.
	 */
	private List createAttributes(Element2 left, Element2 base, Element2 right) {
		ChildMergeState state = new ChildMergeState(this, left, base, right, options.getOverrideMode());
		Map byName = new TreeMap();
		// Slots 0, 1 and 2 hold left, base and right attributes. An attribute missing on a side
		// stays null in that slot.
		collect(byName, state.getLeftChildren(), 0);
		collect(byName, state.getBaseChildren(), 1);
		collect(byName, state.getRightChildren(), 2);
		List result = new ArrayList(byName.size());
		for (Iterator i = byName.values().iterator(); i.hasNext();) {
			Attribute[] ports = (Attribute[]) i.next();
			// MergeDiffNode takes the base slot first, then left and right.
			result.add(new MergeDiffNode(ports[1], ports[0], ports[2]));
		}
		return result;
	}

	private static void collect(Map byName, Attribute[] ports, int side) {
		for (int i = 0; i < ports.length; i++) {
			// If a name repeats within one side, only its last attribute is kept.
			Attribute[] entry = (Attribute[]) byName.get(ports[i].getName());
			if (entry == null) {
				entry = new Attribute[3];
				byName.put(ports[i].getName(), entry);
			}
			entry[side] = ports[i];
		}
	}

	/**
	 * The attribute names of the three elements; a missing element adds none.
	 */
	Set collectIdentifiers(Element2 left, Element2 base, Element2 right) {
		// A HashSet has no defined order, and names shared by several sides appear once.
		Set ids = new HashSet();
		if (left != null)
			ids.addAll(left.getAttributes().getNames());
		if (base != null)
			ids.addAll(base.getAttributes().getNames());
		if (right != null)
			ids.addAll(right.getAttributes().getNames());
		return ids;
	}

	public DiffReporter getDiffResult() {
		return result;
	}

	/**
	 * The unchanged top rows keep their order when a workspace is compared beside the model.
	 */
	public boolean isNumberingDisabled() {
		return usingExistingResult;
	}

	/**
	 * True when one of the models holds Simulink Test harnesses, which are not compared.
	 */
	public boolean isUnresolved() {
		// Valid only after execute has read all three models; before that the model fields are
		// null. In a two-way session the base is the target, so it is checked twice.
		return targetModel.hasTestHarness() || contribModel.hasTestHarness() || baseModel.hasTestHarness();
	}

	public String getBaseVersion() {
		return readVersion(files.getCurrentBase());
	}

	public String getTargetVersion() {
		return readVersion(files.getCurrentLeft());
	}

	public String getContribVersion() {
		return readVersion(files.getCurrentRight());
	}

	private static String readVersion(File file) {
		try {
			return String.valueOf(ModelFiles.readModelText(file));
		} catch (ModelException e) {
			logger.warn("Unable to read the Simulink version of " + file, e);
			// A read failure is logged and gives an empty version instead of an exception.
			return "";
		}
	}

	public Charset getBaseCharset() {
		// Null until execute has read the model.
		return baseModel == null ? null : baseModel.getCharset();
	}

	public Charset getTargetCharset() {
		return targetModel == null ? null : targetModel.getCharset();
	}

	public Charset getContribCharset() {
		return contribModel == null ? null : contribModel.getCharset();
	}

	public SystemNode getBaseSubsystem() {
		return baseSubsystem;
	}

	public SystemNode getTargetSubsystem() {
		return targetSubsystem;
	}

	public SystemNode getContribSubsystem() {
		return contribSubsystem;
	}

	/**
	 * Matches of one comparison, by element identity.
	 */
	private static final class MatchStore extends AssociationStore {
		/**
		 * An IdentityHashMap compares by reference, so equal but distinct elements get separate
		 * entries.
		 */
		private final Map left = new IdentityHashMap();
		private final Map right = new IdentityHashMap();

		private Map side(Side side) {
			// Every side other than LEFT uses the right map.
			return side == Side.LEFT ? left : right;
		}

		@Override
		public Association lookup(Element2 element, Side side) {
			return (Association) side(side).get(element);
		}

		@Override
		public void store(Element2 element, Association assoc, Side side) {
			side(side).put(element, assoc);
		}

		@Override
		public boolean contains(Element2 element, Side side) {
			return side(side).containsKey(element);
		}

		@Override
		public void remove(Element2 element, Side side) {
			side(side).remove(element);
		}
	}
}
