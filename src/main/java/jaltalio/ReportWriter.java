/*
 * Writes the whole change report to one UTF-8 XML file. It opens a ChangeReport root and calls
 * each section writer in a fixed order: tool information, general information, date and time,
 * metrics, then a changes element holding the base and model workspace diffs and the model,
 * configuration and system sections. Every section shares the context, options and monitor passed
 * to the constructor, along with the single XmlWriter, so each must leave the element nesting
 * balanced. Any exception is rethrown unchanged and undeclared.
 */
package jaltalio;

import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.SimMergeUtils;
import com.ibm.icu.text.DateFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Date;

/**
 * Generates the xml change report.
 */
public class ReportWriter {
    /**
     * model holds the comparison context, diffTree holds the report options and options holds the
     * progress monitor.
     */
    private final ComparisonContext model;
    private final ReportOptions diffTree;
    private final ProgressMonitor2 options;

    public ReportWriter(ComparisonContext context, ReportOptions diffTree, ProgressMonitor2 options) {
        model = context;
        this.diffTree = diffTree;
        this.options = options;
    }

    public void generateReport(File file) {
        try {
            // FileOutputStream creates or truncates the target file before anything is written.
            OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            XmlWriter writer = new XmlWriter(osw, false);

            writer.openElement("ChangeReport");
            // The report format version is written as the text of Double.toString(1.0), that is
            // 1.0.
            writer.writeValueElement("version", Double.toString(1.0));

            writer.openElement("Tool");
            writer.writeValueElement("version", SimMerge.getVersion().toString());
            writer.writeValueElement("name", SimMergeUtils.getProductVersion());
            writer.closeElement();

            GeneralInformationReport generalInformationReport = new GeneralInformationReport(model, diffTree, options);
            generalInformationReport.writeGeneralInformation(writer);

            writer.openElement("DateTime");
            // The generation time uses ICU's medium date style and short time style in the default
            // locale, so the text varies with locale.
            DateFormat dt = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
            String date = dt.format(new Date());
            writer.writeValueElement("value", date);
            writer.closeElement();

            writer.openElement("Metrics");
            MetricsReport metricsReport = new MetricsReport(model, diffTree, options);
            metricsReport.writeMetrics(writer);
            writer.closeElement();

            // The inner changes element holds the workspace, model, configuration and system
            // sections; ConfigurationReport nests further changes elements inside it.
            writer.openElement("changes");

            writer.openElement("baseMATLABWorkspace");
            DiffWriter baseDiffWriter = new DiffWriter(model, WorkspaceType.BASE_WORKSPACE, diffTree, options);
            baseDiffWriter.writeTo(writer);
            writer.closeElement();

            writer.openElement("modelMATLABWorkspace");
            DiffWriter modelDiffWriter = new DiffWriter(model, WorkspaceType.MODEL_WORKSPACE, diffTree, options);
            modelDiffWriter.writeTo(writer);
            writer.closeElement();

            ModelReport modelReport = new ModelReport(model, diffTree, options);
            modelReport.writeModel(writer);

            ConfigurationReport configurationReport = new ConfigurationReport(model, diffTree, options);
            configurationReport.writeConfiguration(writer);

            SystemDiffWriter systemDiffWriter = new SystemDiffWriter(model, diffTree, options);
            systemDiffWriter.writeTo(writer);

            writer.closeElement();

            writer.closeElement();
            // Both open elements are closed before the stream writer is closed.
            osw.close();
        } catch (Exception e) {
            // Checked exceptions such as IOException leave this method as they were thrown,
            // without being declared.
            throw sneakyThrow(e);
        }
    }

    // Rethrows the exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as is; the RuntimeException
        // return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

}
