/*
 * Writes the generalInformation struct of the report. For each compared model it writes an
 * optional label, absolute path, SimulinkVersion, a subsystem path when the root is not a
 * top-level subsystem, and a LibraryLinksBroken text; the base model is included only in a
 * three-way comparison, followed by left and right. When the report options ask for it, the
 * enabled filters follow as an indexed list. Every openStruct is paired with a closeStruct, so
 * fields nest in the order they are written.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.List;

public class GeneralInformationReportSection extends ReportSection2 {
	public GeneralInformationReportSection(ComparisonContext context,
			ReportOptions reportOptions, ProgressMonitor2 options)
	{
		super(context, reportOptions, options);
	}
	
	public void write(MatlabStructWriter writer) {
		writer.openStruct( "generalInformation");
		// write the comparison base, if present
		if( this.context.getOperationSettings().isThreeWay() ) {
			// Only three-way comparisons have a base model, so two-way reports hold just leftModel
			// and rightModel.
			writer.openStruct( "baseModel");

			String modelLabel = context.getBaseTitle();
			// A null or empty label leaves out the ModelLabel field altogether instead of writing
			// an empty value.
			if( modelLabel != null && modelLabel.length() > 0 ) {
				writer.openStruct( "ModelLabel");
				writer.writeValue(modelLabel);
				writer.closeStruct();
			}
			writer.openStruct( "Path");
			writer.writeValue(context.getBaseFile().getAbsolutePath());
			writer.closeStruct();

			writer.openStruct( "SimulinkVersion");
			writer.writeValue(context.getBaseVersion().toString());
			writer.closeStruct();

			// SubsystemPath is written only when the compared root is not a top-level subsystem.
			if( !ModelSimulinkUtil.isTopLevelSubsystem(context.getBaseRoot()) ) {
				writer.openStruct( "SubsystemPath");
				writer.writeValue(ModelSimulinkUtil.pathOf(context.getBaseRoot()));
				writer.closeStruct();
			}

			writer.openStruct( "LibraryLinksBroken");
			writer.writeValue(
					getBooleanText(context.isTargetFlag()) );
			writer.closeStruct();

			writer.closeStruct();
		}

		writer.openStruct( "leftModel");

		String leftModelLabel = context.getLeftTitle();
		if( leftModelLabel != null && leftModelLabel.length() > 0 ) {
			writer.openStruct( "ModelLabel");
			writer.writeValue(leftModelLabel);
			writer.closeStruct();
		}

		writer.openStruct( "Path");
		writer.writeValue(context.getLeftFile().getAbsolutePath());
		writer.closeStruct();

		writer.openStruct( "SimulinkVersion");
		writer.writeValue(context.getLeftVersion().toString());
		writer.closeStruct();

		if( !ModelSimulinkUtil.isTopLevelSubsystem(context.getTargetRoot()) ) {
			writer.openStruct( "SubsystemPath");
			writer.writeValue(ModelSimulinkUtil.pathOf(
					context.getTargetRoot()));
			writer.closeStruct();
		}

		writer.openStruct( "LibraryLinksBroken");
		writer.writeValue(
				getBooleanText(
						context.isContributorFlag()));
		writer.closeStruct();

		writer.closeStruct();

		writer.openStruct( "rightModel");

		String rightModelLabel = context.getRightTitle();
		if( rightModelLabel != null && rightModelLabel.length() > 0 ) {
			writer.openStruct( "ModelLabel");
			writer.writeValue(rightModelLabel);
			writer.closeStruct();
		}

		writer.openStruct( "Path");
		writer.writeValue(context.getRightFile().getAbsolutePath());
		writer.closeStruct();

		writer.openStruct( "SimulinkVersion");
		writer.writeValue(context.getRightVersion().toString());
		writer.closeStruct();

		if( !ModelSimulinkUtil.isTopLevelSubsystem(context.getContributorRoot()) ) {
			writer.openStruct( "SubsystemPath");
			writer.writeValue(
					ModelSimulinkUtil.pathOf(context.getContributorRoot()));
			writer.closeStruct();
		}

		writer.openStruct( "LibraryLinksBroken");
		writer.writeValue(
				getBooleanText(context.isBaseFlag()));
		writer.closeStruct();

		writer.closeStruct();

		// The filter list comes from the FilterManager singleton, not from the comparison context.
		if( model.isIncludeAppliedFilters() ) {
			List<Filter> filters = FilterManager.getInstance().getEnabledFilters();

				// The filters struct is opened even when no filter is enabled, which gives an
				// empty indexed list.
				writer.openStruct( "filters");
				// Each filter's Name, Type and Mode are written between startIndex2 and endIndex2,
				// and increment is called once after every entry.
				writer.startIndex2();
				for( Filter filter : filters ) {
					Filter2 filter2 = FilterManager.toSpec(filter);
					String filterName = FilterNames.INSTANCE.format(filter2);

					// Any type other than Attribute gets the element label, and any mode other
					// than Include gets the exclude label.
					String filterType = (filter2.getType() == FilterType.Attribute) 
							? getMessages().get(MessageKey.filter_type_attribute)
							: getMessages().get(MessageKey.filter_type_element);

					String filterMode = (filter2.getMode() == FilterMode.Include)
							? getMessages().get(MessageKey.filter_mode_include)
							: getMessages().get(MessageKey.filter_mode_exclude);
					
					writer.openStruct( "Name");
					writer.writeValue(filterName);
					writer.closeStruct();

					writer.openStruct( "Type");
					writer.writeValue(filterType);
					writer.closeStruct();

					writer.openStruct( "Mode");
					writer.writeValue(filterMode);
					writer.closeStruct();
					
					writer.increment();
				}
				writer.endIndex2();
				writer.closeStruct();
		}

		// Closes generalInformation, which was opened at the top of the method.
		writer.closeStruct();
	}
}
