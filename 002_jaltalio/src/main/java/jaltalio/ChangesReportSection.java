package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.ArrayList;

/**
 * Section that collects together the other change sections.
 *
 */
public class ChangesReportSection extends ReportSection {

    private final ReportSection[] sections;

    public ChangesReportSection(ComparisonContext context, ProgressReporter progress, MatlabEngine engine,
            ReportOptions options) {
        super(context, options);
        ProgressMonitor2 monitor = new ProgressMonitorAdapter(new ProgressCounter(progress));
        monitor.setMaximum(context.getRootNode().getNodeCount());
        // With no flavor set all five sections are built; otherwise only the system changes
        // section. All of them share one progress monitor sized to the node count.
        if (SessionState.getInstance().isNoFlavorSet()) {
            sections = new ReportSection[] { new ModelPropsSection(context, monitor, options),
                    new ConfigParamsSection(context, monitor, options),
                    new WorkspaceChangesSection(context, monitor, options),
                    new SystemChangesSection(context, monitor, progress, engine, options),
                    new MachineSection(context, monitor, options) };
        } else {
            sections = new ReportSection[] { new SystemChangesSection(context, monitor, progress, engine, options) };
        }
    }

    @Override
    public HtmlBlock buildSection() {
        HtmlBlock block = new HtmlBlock();
        block.setId("changes");
        block.add(new HtmlHeading(2, new HtmlTextNode(getMessages().getMessage(
                MessageKey.report_section_changes))));
        ArrayList<HtmlBlock> nested = new ArrayList<HtmlBlock>(sections.length);
        // Sections are built before the table of contents, since each section's buildLink depends
        // on hasEntries being set during its build.
        for (ReportSection section : sections) {
            nested.add(section.buildSection());
        }
        block.add(buildTableOfContents());
        for (HtmlBlock eachBlock : nested) {
            block.add(eachBlock);
        }
        return block;
    }

    @Override
    public HtmlListEntry buildLink() {
        // This section is never listed in a table of contents; calling this always throws.
        throw new NullPointerException();
    }

    public HtmlBlock buildTableOfContents() {
        HtmlBlock block = new HtmlBlock();
        block.setId("table-of-contents");
        block.add(new HtmlHeading(3, new HtmlTextNode(getMessages().getMessage(
                MessageKey.report_toc_title))));
        HtmlList list = new HtmlList();
        for (ReportSection section : sections) {
            // Sections with no entries return null here, and that null is added to the list.
            list.add(section.buildLink());
        }
        list.setTag("A");
        block.add(list);
        return block;
    }

}
