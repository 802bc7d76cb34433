/*
 * Shared base for actions that update one block of the target model from a merge change. It holds
 * the source and destination blocks, the attribute differences and the structured differences.
 * Subclasses set plain parameters themselves and then call mergeSections. mergeSections walks the
 * structured differences in order, hands each Port section to PortParams and each List section to
 * ListParamsUpdate, and runs both against the source block's path in the MATLAB engine. It gathers
 * the text each reports for unmerged parts, one line per section, so the caller can warn when that
 * text is not empty.
 */
package jaltalio;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class AbstractBlockMerge extends AbstractLineAction
{
	private static final Logger logger = Logger.getLogger(AbstractBlockMerge.class);

	/**
	 * Block whose resolved path, under the model from getSrcPath, receives the section updates.
	 */
	protected final BlockNode2 srcBlock;
	/**
	 * Used for getDstPath and the name getters. In mergeSections it decides whether List sections
	 * are applied at all.
	 */
	protected final BlockNode2 dstBlock;
	/**
	 * Attribute differences; getSrcParams and getAttributes both return this same list.
	 */
	protected final List srcParams;
	/**
	 * StructuredDiffNode items that mergeSections reads in list order.
	 */
	protected final List elements;

	public AbstractBlockMerge(MergeNode2 change, File targetRootTempDir, File catRootTempDir, ActionKind kind,
							  BlockNode2 srcBlock, BlockNode2 dstBlock, List srcParams, List elements) {
		super(change, targetRootTempDir, catRootTempDir, kind);
		this.srcBlock = srcBlock;
		this.dstBlock = dstBlock;
		this.srcParams = srcParams;
		this.elements = elements;
	}

	/**
	 * Merges the Port and List sections of the block (those that can't be set with plain <param, value> pairs)
	 * and reports the sections that were not merged.
	 */
	public String mergeSections(MatlabEngine matlabEngine, boolean isAncestorPhase)
	{
		StringBuilder notMergedSections = new StringBuilder();

		ModelNode srcParentBlockPath = getSrcPath();
		// The path is computed once and shared by every section of the loop.
		String srcBlockAbsPath = ModelSimulinkUtil.quotedBlockPathOfBlock(srcParentBlockPath, srcBlock);
		for (Iterator itr = elements.iterator(); itr.hasNext(); )
		{
			StructuredDiffNode elem = (StructuredDiffNode)itr.next();

			if (elem.getType().equals("Port")) {
				// A Port section without a usable PortNumber is skipped and only logged at debug
				// level.
				String portNum = findPortNumber(elem.getAttributes(), isAncestorPhase);
				if( portNum != null) {
					PortParams pp = new PortParams(elem, isAncestorPhase);
					String notMerged = pp.applyToPort(matlabEngine, srcBlockAbsPath, portNum);
					// An empty result means the port was fully merged. For example, two ports
					// reporting "A" and "B" give "A\nB\n".
					if( !notMerged.isEmpty()) {
						notMergedSections.append(notMerged);
						notMergedSections.append("\n");
					}
				} else {
					logger.debug("Missing PortNumber attribute when merging Port structured attribute. Port section might have not been merged.");
				}

				// Child elements are never processed here, only reported.
				if( !elem.getChildren().isEmpty())
					logger.warn("Child elements found for Block's Port section. These might have not been merged.");
			}
			else if (elem.getType().equals("List")) {
				// List sections are applied only when hasExcludedItem holds for the destination
				// block; otherwise they are just logged.
				if( ModelSimulinkUtil.hasExcludedItem(dstBlock)) {
					ListParamsUpdate lpu = new ListParamsUpdate(elem, isAncestorPhase);
					String notMerged = lpu.setListParams(matlabEngine, srcBlockAbsPath);
					if( !notMerged.isEmpty()) {
						notMergedSections.append(notMerged);
						notMergedSections.append("\n");
					}
				} else
					logger.debug("List section for non Bus Element block might have not been merged.");

				if( !elem.getChildren().isEmpty())
					logger.warn("Child elements found for List section. These might have not been merged.");
			}
			else
				logger.warn("Merging this kind of element is not currently handled: " + elem.getType());
		}
		// An empty string means every Port and List section was applied without leftovers.
		return notMergedSections.toString();
	}

	/**
	 * The first PortNumber attribute with a contributor value wins. Its ancestor value is used
	 * only in the ancestor phase. If neither applies, the search goes on to later PortNumber
	 * attributes and ends in null.
	 */
	private String findPortNumber(List attributes, boolean isAncestorPhase)
	{
		for(Iterator itr = attributes.iterator(); itr.hasNext(); ) {
			MergeDiffNode attr = (MergeDiffNode)itr.next();
			if( attr.getName().equals("PortNumber")) {
				if( attr.getContributorValue() != null)
					return attr.getContributorValue();
				else if( isAncestorPhase)
					return attr.getAncestorValue();
			}
		}
		return null;
	}

	protected ModelNode getDstPath() { return resolveMergeTarget(dstBlock); }

	protected ModelNode getSrcPath() { return resolveMergeTarget(srcBlock); }

	public List getSrcParams() { return srcParams; }

	/** The attribute differences the action applies (the same list as getSrcParams). */
	public List getAttributes() { return srcParams; }

	/** The structured differences (ports, lists) of the block (the same list as getElements). */
	public List getStructuredNodes() { return elements; }

	/** The block of the target model that the action changes. */
	public BlockNode2 getBlock() { return dstBlock; }

	public BlockNode2 getDstBlock() { return dstBlock; }

	public String getBlockName() { return dstBlock.getName(); }

	public List getElements() { return elements; }
}
