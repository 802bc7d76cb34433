/*
 * Writes a model struct when the reporter's root exists and is not UNCHANGED. The struct holds a
 * Diffnum string from getFccId, followed by the root element's changed attributes.
 */
package jaltalio;

public class ModelReportSection extends ReportSection2 {
	public ModelReportSection(ComparisonContext context,
			ReportOptions reportOptions, ProgressMonitor2 options)
	{
		super(context, reportOptions, options);
	}

	public void write(MatlabStructWriter writer) {
		MergeNode2 root = context.getReporter().getRoot();

		if( root != null
				&& !MergeStatus.UNCHANGED.equals(
						root.getElement().getMergeStatus()) )
		{
			writer.openStruct( "model");
			writer.writeStringField( "Diffnum", root.getFccId().toString());

			new ChangedAttributesWriter(context,
					root.getElement(), model,
					monitor).writeAttributes(writer);

			writer.closeStruct();
		}
	}
}
