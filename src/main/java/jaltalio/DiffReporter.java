/*
 * Counts and numbers the differences in a merge tree rooted at a fixed node. computeMetrics first
 * clears old numbers. It then walks the node tree, numbering each counted change and tallying
 * elements by category. Finally it tallies the attributes of the root, and of any base or model
 * workspace subtree, into their own categories, which ReporterMetrics reads back through
 * metricsMap. Node counting, child sorting, name collection and root-system lookup are separate
 * walks over the same root, and collected names stay in a static set shared by every instance
 * until clearNames.
 */
package jaltalio;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class DiffReporter {
	/**
	 * Insertion-ordered and shared across instances; a name seen twice is kept once.
	 */
	private static Set names = new LinkedHashSet();
	/**
	 * Last number handed out by countDifferences; after computeMetrics it equals the number of
	 * numbered nodes.
	 */
	private int differenceCounter = 0;
	/**
	 * Built in a field initializer with this, so it reads the same metricsMap this reporter fills.
	 */
	private Metrics metrics = new ReporterMetrics(this);
	MetricsByCategory metricsMap = new MetricsByCategory();

	public DiffReporter(MergeNode2 root) {
		this.root = root;
		// nodeCount is refreshed only here and by recount, so later changes to the tree are not
		// reflected until recount runs.
		recount();
	}

	public int getNodeCount() {
		return nodeCount;
	}

	public void recount() {
		nodeCount = countNodes(root);
	}

	/**
	 * Counts the given node plus every descendant; a node with no children counts as 1.
	 */
	private int countNodes(MergeNode2 treeRoot) {
		int count = 1;
		MergeNode2[] children = treeRoot.getChildren();
		for ( int i = 0; i < children.length; i++ ) {
			count += countNodes(children[i]);
		}
		return count;
	}

	public MergeNode2 getRoot() {
		return root;
	}

	public MergeNode2 getRootNode() {
		return root;
	}

	/**
	 * The root of the tree a merge changes; merges change the compared tree itself.
	 */
	public MergeNode2 getMergedRoot() {
		return root;
	}

	/**
	 * With includeUnchanged, the root's children array is sorted in ascending order and each child
	 * subtree is then sorted, but sortChildren is never called on the root itself; otherwise
	 * sorting starts at the root. Neither path sets fcc ids.
	 */
	public void numberDifferences(boolean includeUnchanged) {
		if ( includeUnchanged ) {
			Arrays.sort(root.getChildren(), MergeNode2.ASC_ORDER);
			MergeNode2[] children = root.getChildren();
			for ( int i = 0; i < children.length; i++ ) {
				resetNodes(children[i]);
			}
		} else {
			resetNodes(root);
		}
	}

	private void resetNodes(MergeNode2 node) {
		node.sortChildren();
		MergeNode2[] children = node.getChildren();
		for ( int i = 0; i < children.length; i++ ) {
			resetNodes(children[i]);
		}
	}

	/**
	 * Looks only at the root and its direct children: the root is returned if it holds a system or
	 * chart, otherwise the first child holding a SystemNode, else null.
	 */
	public MergeNode2 findRootSystem() {
		ThreeWayTreeNode treeNode = root.getElement();
		Element2 anyElement = treeNode.getAny();
		if ( anyElement instanceof SystemNode || anyElement instanceof StateflowChart )
			// the rootNode of a reporter can be a BlockContainerNode or Chart
			return root;
		else {
			MergeNode2[] children = root.getChildren();
			for ( int i = 0; i < children.length; i++ ) {
				MergeNode2 diffNode = children[i];
				treeNode = diffNode.getElement();
				if ( treeNode.getAny() instanceof SystemNode ) {
					return diffNode;
				}
			}
			return null;
		}
	}

	public void collectNames(MergeNode2 dNode) {
		ThreeWayTreeNode treeNode = dNode.getElement();
		Element2 anyElement = treeNode.getAny();
		// A block is recorded as "Block." plus its block name, so a block named X adds Block.X;
		// any other element adds its plain name.
		if ( anyElement instanceof BlockNode2 ) {
			StringBuilder nameBuf = new StringBuilder();
			nameBuf.append("Block.").append(((BlockNode2) anyElement).getBlockName());
			names.add(nameBuf.toString());
		} else {
			names.add(anyElement.getName());
		}
		MergeNode2[] children = dNode.getChildren();
		for ( int i = 0; i < children.length; i++ ) {
			collectNames(children[i]);
		}
	}

	public void clearNames() {
		names.clear();
	}

	public static Set getNames() {
		return names;
	}

	/**
	 * Order matters: the map is cleared so every category starts at zero, and numbers are cleared
	 * before countDifferences assigns fresh ones starting from 1.
	 */
	public void computeMetrics() {
		differenceCounter = 0;
		metricsMap.clear();

		clearDifferenceNumbers(getRoot());
		// Now step through the model and categorize each element, counting
		// as we go.
		this.countDifferences(getRoot());

		// Root attributes go to modelProps, and the workspace subtrees found below go to their own
		// categories. If the root holds an EmptyConfigNode, findSubtreeOf returns the root for
		// both keys, so its attributes are tallied in all three categories.
		MergeNode2 topSystem = getRoot();
		if ( topSystem != null ) {
			MetricsCounter counter = metricsMap.getMetrics(ReportCategory.modelProps);
			visitNode(counter, topSystem);
		}

		MergeNode2 base = this.findSubtreeOf(WorkspaceType.BASE_WORKSPACE);
		if ( base != null ) {
			MetricsCounter counter = metricsMap.getMetrics(ReportCategory.baseWorkspace);
			visitNode(counter, base);
		}

		MergeNode2 model = this.findSubtreeOf(WorkspaceType.MODEL_WORKSPACE);
		if ( model != null ) {
			MetricsCounter counter = metricsMap.getMetrics(ReportCategory.modelWorkspace);
			visitNode(counter, model);
		}
	}

	private int nodeCount;
	private final MergeNode2 root;

	/**
	 * Preorder walk: each visited element adds to total. A node whose merge status is not
	 * UNCHANGED and that has no override gets the next number plus one added, deleted or changed
	 * count. For example, a changed root with an added child gets 1 and 2.
	 */
	private void countDifferences(MergeNode2 mergeNode) {
		ThreeWayTreeNode treeNode = mergeNode.getElement();
		Element2 anEle = treeNode.getAny();

		countElement(anEle, DifferenceType.total);/* This is the total. */
		
		/* We don't want to count anything that hasn't changed. */
		if ( treeNode.getMergeStatus() != MergeStatus.UNCHANGED && !treeNode.hasOverride() ) {
			differenceCounter++;
			mergeNode.setFccId(differenceCounter);
			if ( treeNode.getDisplayChange() == ChangeType.ADDED ) {
				countElement(anEle, DifferenceType.added);
			} else if ( treeNode.getDisplayChange() == ChangeType.DELETED ) {
				countElement(anEle, DifferenceType.deleted);
			} else if ( treeNode.getDisplayChange() == ChangeType.CHANGED ) {
				countElement(anEle, DifferenceType.changed);
			} else {
					DiffReporter.LOGGER.info("Unknown elements classification:"
							+ anEle);

			}
		}

		// Children of partial or overridden nodes are skipped entirely, so they are neither
		// totalled nor numbered and keep the null id set during clearing.
		if ( !treeNode.isPartial() && !treeNode.hasOverride() ) {
			MergeNode2[] children = mergeNode.getChildren();
			for ( int i = 0; i < children.length; i++ ) {
				countDifferences(children[i]);
			}
		}
	}

	private void clearDifferenceNumbers(MergeNode2 report) {
		try {
			// keeps the handler below reachable
			if ( false ) {
				throw (InterruptedException) null;
			}
			ClearNumberingVisitor visitor = new ClearNumberingVisitor(this);
			// The visitor never returns false, so every node in the tree is reached.
			NodeWalker.walkNodes(report, visitor);
		} catch ( InterruptedException e ) {
			/*
			 * This should likely never happen, so just morph it into a runtime exception.
			 */
			throw new IllegalStateException("Unexpected exception while clearing difference numbers", e);
		}
	}

	/*
	 * Determine the category of Element referenced by the MergeNode, and then increment the
	 * counters within the MetricsMap.
	 */
	private void countElement(Element2 anEle, DifferenceType dType) {
		// Branches are tried in order and only the first match counts. Blocks, lines, annotations
		// and stateflow elements also add to the total category, which is how ReporterMetrics
		// includes them.
		if ( anEle instanceof BlockNode2 ) {
			metricsMap.increment(ReportCategory.block, dType);
			metricsMap.increment(ReportCategory.total, dType);
		} else if ( anEle instanceof Line ) {
			metricsMap.increment(ReportCategory.line, dType);
			metricsMap.increment(ReportCategory.total, dType);
		} else if ( anEle instanceof AnnotationNode ) {
			metricsMap.increment(ReportCategory.annotation, dType);
			metricsMap.increment(ReportCategory.total, dType);
		} else if ( anEle instanceof StateflowElement ) {
			metricsMap.increment(ReportCategory.stateflow, dType);
			metricsMap.increment(ReportCategory.total, dType);
		} else if ( anEle instanceof GroupNode || anEle instanceof MapApplier ) {
			metricsMap.increment(ReportCategory.configParams, dType);
		}
		else if ( anEle instanceof ContainerNode || anEle instanceof BaseWorkspaceNode
				|| anEle instanceof ModelWorkspaceNode ) {
			// containers and workspaces are not counted here
		} else if ( anEle instanceof SystemNode ) {
			metricsMap.increment(ReportCategory.rootSystem, dType);
		} else {
			// See if it from ConfigParams
			Element2 parent = anEle;
			Element2 leaf = anEle;
			do {
				parent = parent.getParent();
				if ( parent instanceof GroupNode
				|| parent instanceof MapApplier) {
					metricsMap.increment(ReportCategory.configParams, dType);
					return;
				}
			} while ( parent != null );
			DiffReporter.LOGGER.info(" Unknown elements unchanged:"
					+ leaf);
		}
	}

	/**
	 * Counts each attribute of the node's element into the given counter, then each extra
	 * subsystem when that list exists.
	 */
	public void visitNode(MetricsCounter counter, MergeNode2 mergeNode) {
		ThreeWayTreeNode treeNode = mergeNode.getElement();

		@SuppressWarnings("unchecked")
		List<MergeDiffNode> treeNodeChilds = treeNode.getChildren2(); // attributes
		for ( Iterator<MergeDiffNode> attributeIt = treeNodeChilds.iterator(); attributeIt
				.hasNext(); ) {
			MergeDiffNode attributeNode = attributeIt.next();
			visitAttributes(attributeNode, counter);
		}

		if ( treeNode.getExtraChildren() != null ) {
			@SuppressWarnings("unchecked")
			List<StructuredDiffNode> subsystems = treeNode.getExtraChildren();
			for ( Iterator<StructuredDiffNode> subSystemIt = subsystems.iterator(); subSystemIt
					.hasNext(); ) {
				StructuredDiffNode subSystem = subSystemIt.next();
				visitSubsystem(subSystem, counter);
			}
		}
	}

	public void visitSubsystem(StructuredDiffNode subsystem, MetricsCounter counter) {
		if ( subsystem == null ) {
			return;
		}
		@SuppressWarnings("unchecked")
		List<MergeDiffNode> attributes = subsystem.getAttributes();
		for ( Iterator<MergeDiffNode> attributeIt = attributes.iterator(); attributeIt.hasNext(); ) {
			MergeDiffNode attribute = attributeIt.next();
			visitAttributes(attribute, counter);
		}
		@SuppressWarnings("unchecked")
		List<StructuredDiffNode> subSystems = subsystem.getSubsystems();
		for ( Iterator<StructuredDiffNode> subSystemIt = subSystems.iterator(); subSystemIt
				.hasNext(); ) {
			StructuredDiffNode subSystemItem = subSystemIt.next();
			visitSubsystem(subSystemItem, counter);
		}
	}

	public void visitChildren(MergeDiffNode attributeNode, MetricsCounter counter) {
		if ( attributeNode.getChildren() == null )
			return;
		@SuppressWarnings("unchecked")
		List<MergeDiffNode> subAttributes = attributeNode.getChildren();
		for ( Iterator<MergeDiffNode> subAttributeIt = subAttributes.iterator(); subAttributeIt
				.hasNext(); ) {
			MergeDiffNode subAttributeNode = subAttributeIt.next();
			visitAttributes(subAttributeNode, counter);
		}
	}

	/**
	 * A stubbed attribute is not counted, only its children. Any other attribute adds one to total
	 * and, unless it is unchanged or overridden, one to added, deleted or changed by its combined
	 * state; its children are not visited.
	 */
	public void visitAttributes(MergeDiffNode attributeNode, MetricsCounter counter) {
		if ( isStubbed(attributeNode) ) {
			visitChildren(attributeNode, counter);
			return;
		}

		counter.incrementTotal();

		if ( attributeNode.getMergeStatus() == MergeStatus.UNCHANGED || attributeNode.hasOverride() ) {
			return;
		}

		if ( attributeNode.getCombinedState() == ChangeType.ADDED ) {
			counter.incrementAdded();
		} else if ( attributeNode.getCombinedState() == ChangeType.DELETED ) {
			counter.incrementDeleted();
		} else if ( attributeNode.getCombinedState() == ChangeType.CHANGED ) {
			counter.incrementChanged();
		} else {
			LOGGER.info("Unknown Attributes or Classification " + attributeNode);
		}
	}

	/*
	 * Stubbed attributes are not counted themselves; only their children are visited.
	 */
	private boolean isStubbed(MergeDiffNode node) {
		// An attribute counts as stubbed when any of its left, base or right sides is a
		// PropertySource.
		return node.getLeft() instanceof PropertySource || node.getBase() instanceof PropertySource
				|| node.getRight() instanceof PropertySource;
	}

	public Metrics getMetrics() {
		return metrics;
	}

	public Metrics getSummary() {
		return metrics;
	}

	public int getDifferenceCount() {
		return differenceCounter;
	}

	public MetricsByCategory getMetricsMap() {
		return metricsMap;
	}

	/**
	 * Searches only the root's direct children and returns the first workspace node of the
	 * requested kind; any key other than BASE_WORKSPACE looks for a model workspace.
	 */
	public MergeNode2 findSubtreeOf(WorkspaceType key) {
		// if the root node is a variable declaration - return it
		if ( root.getElement().getAny() instanceof EmptyConfigNode )
			return root;

		if ( key == WorkspaceType.BASE_WORKSPACE ) {
			MergeNode2[] children = root.getChildren();
			for ( int i = 0; i < children.length; i++ ) {
				MergeNode2 child = children[i];
				if ( child.getElement().getAny() instanceof BaseWorkspaceNode )
					return child;
			}
		} else {
			MergeNode2[] children = root.getChildren();
			for ( int i = 0; i < children.length; i++ ) {
				MergeNode2 child = children[i];
				if ( child.getElement().getAny() instanceof ModelWorkspaceNode )
					return child;
			}
		}
		return null;
	}

	static final Logger LOGGER = Logger.getLogger(DiffReporter.class);

}
