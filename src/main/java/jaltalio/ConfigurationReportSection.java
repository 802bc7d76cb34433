/*
 * Writes the configuration part of a comparison report into a MatlabStructWriter. It gathers the
 * changed nodes under the configuration root and sorts them into three groups by which merge
 * actions their elements allow. ChangesWriter writes those groups inside a configurationParameters
 * struct. The changed attributes of the node returned by findModelRoot then go into an
 * activeConfigurationSet struct.
 */
package jaltalio;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Report section writer for the configuration that changed
 */
public class ConfigurationReportSection extends ReportSection2 {
	private final static Logger log = Logger.getLogger(ConfigurationReportSection.class);
	
	/**
	 * Make the report section writer
	 */
	public ConfigurationReportSection(ComparisonContext context,
			ReportOptions reportOptions, ProgressMonitor2 options) {
		super(context, reportOptions, options);
	}

	public void write(MatlabStructWriter writer) {
		LinkedList<MergeNode2> changeNodes = new LinkedList<MergeNode2>();
		final MergeNode2 configRootNode = DiffUtils.findConfigurationRoot(
				context.getReporter());
		final MergeNode2 activeConfigDiff = DiffUtils.findModelRoot(
				context.getReporter());

		if( configRootNode != null ) {
			// The root is listed only when its status is not UNCHANGED; collectChangedNodes adds
			// its descendants.
			if( !MergeStatus.UNCHANGED.equals(configRootNode.getElement()
					.getMergeStatus()) ) {
				changeNodes.add(configRootNode);
			}

			try {
				DiffUtils.collectChangedNodes(configRootNode, changeNodes,
						this.monitor);
			} catch( InterruptedException e ) {
				// An interruption is only logged, and the method goes on with whatever changeNodes
				// holds.
				log.error(e);
			}
		}

		// No struct is opened when nothing changed, so the output then has no
		// configurationParameters field.
		if( !changeNodes.isEmpty() ) {
			writer.openStruct( "configurationParameters");

			LinkedList<MergeNode2> editable = new LinkedList<>();
			LinkedList<MergeNode2> renamableOrRemovable = new LinkedList<>();
			LinkedList<MergeNode2> other = new LinkedList<>();
			for( MergeNode2 mergeNode : changeNodes ) {
				// The checks run in order, so a node that is movable or editable lands in editable
				// even if it is also renamable or removable.
				ThreeWayTreeNode element = mergeNode.getElement();
				// Get the type of the merge category to determine where this belongs.
				if( DiffUtils.isMovable(element) || DiffUtils.isEditable(element) ) {
					editable.add(mergeNode);
				} else if( DiffUtils.isRenamable(element) || DiffUtils.isRemovable(element) ) {
					renamableOrRemovable.add(mergeNode);
				} else {
					other.add(mergeNode);
				}

			}

			new ChangesWriter(context, editable,
					renamableOrRemovable, other, model, monitor).writeChanges(
					writer);

			writer.closeStruct();
		}

		// Written independently of the block above, so this struct can appear even when
		// configurationParameters is absent.
		if( activeConfigDiff != null
				&& !MergeStatus.UNCHANGED.equals(
						activeConfigDiff.getElement().getMergeStatus()) ) {
			writer.openStruct( "activeConfigurationSet");

			new ChangedAttributesWriter(context,
					activeConfigDiff.getElement(), model,
					this.monitor).writeAttributes(writer);

			writer.closeStruct();
		}
	}
}
