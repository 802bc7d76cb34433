/*
 * Builds the changes part of the report as one div holding a heading, a lettered table of contents
 * and the HTML of each child section. The constructor picks the children: five sections when the
 * session has no flavor set, otherwise only the system changes section.
 */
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
        // All child sections share one monitor whose maximum is the reporter's node count, so
        // progress is counted across the whole report rather than per section.
        ProgressMonitor2 monitor = new ProgressMonitorAdapter(new ProgressCounter(progress));
        monitor.setMaximum(context.getReporter().getNodeCount());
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
    public Div buildSection() {
        Div block = new Div();
        block.setId("changes");
        block.add(new Heading(2, new TextNode(getMessages().getMessage(
                MessageKey.report_section_changes))));
        // Child sections are built before the table of contents because a child's buildLink can
        // depend on state set while building: ConfigParamsSection returns null from buildLink
        // until its buildSection has found changes.
        ArrayList<Div> nested = new ArrayList<Div>(sections.length);
        for (ReportSection section : sections) {
            nested.add(section.buildSection());
        }
        block.add(buildTableOfContents());
        for (Div eachBlock : nested) {
            block.add(eachBlock);
        }
        return block;
    }

    @Override
    public ListItem buildLink() {
        throw new NullPointerException();
    }

    public Div buildTableOfContents() {
        Div block = new Div();
        block.setId("table-of-contents");
        block.add(new Heading(3, new TextNode(getMessages().getMessage(
                MessageKey.report_toc_title))));
        OrderedList list = new OrderedList();
        for (ReportSection section : sections) {
            list.addItem(section.buildLink());
        }
        // The type attribute A numbers the contents entries with capital letters.
        list.setAttribute("type", "A");
        block.add(list);
        return block;
    }

}
