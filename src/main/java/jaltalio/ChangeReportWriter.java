/*
 * Writes one comparison report as a MATLAB function file whose only output is a nested
 * ChangeReport struct. writeReport drives a MatlabStructWriter through a fixed sequence: format
 * and tool versions, general information, a timestamp, metrics, and finally a changes struct. That
 * struct holds the base workspace, the model workspace, and the model, configuration and system
 * sections. Every section object gets the same comparison data, options and progress monitor and
 * writes into whichever struct is open, so the open and close calls here decide where its fields
 * land.
 */
package jaltalio;

import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.SimMergeUtils;
import com.ibm.icu.text.DateFormat;

import java.io.File;
import java.util.Date;

public class ChangeReportWriter {
	private final ComparisonContext comparisonData;
	private final ProgressMonitor2 mergeContext;
	private final ReportOptions options;

	public ChangeReportWriter(ComparisonContext comparisonData,
			ReportOptions options, ProgressMonitor2 mergeContext) {
		this.comparisonData = comparisonData;
		this.options = options;
		this.mergeContext = mergeContext;
	}

	/**
	 * The file must be named as a valid MATLAB identifier with a .m extension, or the writer
	 * constructor throws before the file is opened. close must come last because it emits the
	 * function's closing end.
	 */
	public void writeReport(File file) throws MatlabNameException {
		MatlabStructWriter writer = new MatlabStructWriter(file,"ChangeReport");
		writer.openStruct("ChangeReport");
		writer.writeStringField("version", Double.toString(1.0));
		writer.openStruct("Tool");
		writer.writeStringField("version", SimMerge.getVersion().toString());
		writer.writeStringField("name", SimMergeUtils.getProductVersion());
		writer.closeStruct();

		new GeneralInformationReportSection(comparisonData, options, mergeContext).write(writer);
		writer.openStruct("DateTime");
		writer.writeStringField("value", DateFormat.getDateTimeInstance(
				DateFormat.DEFAULT, DateFormat.SHORT).format(new Date()));
		writer.closeStruct();
		writer.openStruct("Metrics");
		new SummaryReportSection(comparisonData, options, mergeContext).write(writer);
		writer.closeStruct();
		writer.openStruct("changes");
		writer.openStruct("baseMATLABWorkspace");
		new DiffNodeReport(comparisonData, WorkspaceType.BASE_WORKSPACE, options, mergeContext).writeDiffNode(writer);
		writer.closeStruct();
		writer.openStruct("modelWorkspace");
		new DiffNodeReport(comparisonData, WorkspaceType.MODEL_WORKSPACE, options, mergeContext).writeDiffNode(writer);
		writer.closeStruct();
		new ModelReportSection(comparisonData, options, mergeContext).write(writer);
		new ConfigurationReportSection(comparisonData, options, mergeContext).write(writer);
		new SystemReport(comparisonData, options, mergeContext).writeSystem(writer);
		writer.closeStruct();
		writer.closeStruct();
		writer.close();

	}

}
