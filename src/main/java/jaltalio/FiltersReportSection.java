/*
 * Renders the filters currently enabled in FilterManager as an HTML table under a level-3 heading:
 * one header row with name, type and mode labels, then one row per filter. buildLink returns null,
 * so this section offers no table of contents entry.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.List;

class FiltersReportSection extends ReportSection {

    public FiltersReportSection(ComparisonContext context, ReportOptions options) {
        super(context, options);
    }

    @Override
    public Div buildSection() {
        Div block = new Div();
        block.add(new Heading(3, new TextNode(getMessages()
                .getMessage(MessageKey.applied_filters_table_label))));
        Table table = new Table();
        table.setClass("applied-filters-table");
        table.setBorder(0);
        table.addRow();
        table.addCell(new TextNode(getMessages().getMessage(
                MessageKey.filters_editor_table_column_name)));
        // "&nbsp" has no trailing semicolon, as elsewhere in this section; keep the same form if
        // more cells are added.
        table.addCell(new TextNode("&nbsp"
                + getMessages().getMessage(
                MessageKey.filters_editor_table_column_type) + "&nbsp"));
        table.addCell(new TextNode("&nbsp"
                + getMessages().getMessage(
                MessageKey.filters_editor_table_column_mode) + "&nbsp"));
        appendFilterRows(table, FilterManager.getInstance().getEnabledFilters());
        block.add(table);
        return block;
    }

    private void appendFilterRows(Table table, List filters) {
        // Each entry is cast to Filter, so the list from getEnabledFilters must hold only Filter
        // objects; an empty list leaves the table with just its header row.
        for (Object o : filters) {
            final Filter filter = (Filter) o;
            table.addRow();
            Filter2 wrapped = FilterManager.toSpec(filter);
            String attrName = FilterNames.INSTANCE.format(wrapped);
            // Any filter type other than Attribute is labelled as an element filter, and any mode
            // other than Include is labelled as exclude.
            String type = wrapped.getType() == FilterType.Attribute ? getMessages().getMessage(MessageKey.filter_type_attribute)
                    : getMessages().getMessage(MessageKey.filter_type_element);
            String mode = wrapped.getMode() == FilterMode.Include ? getMessages().getMessage(MessageKey.filter_mode_include)
                    : getMessages().getMessage(MessageKey.filter_mode_exclude);
            table.addCell(new TextNode(attrName));
            // Type and mode cells are padded with the same non-breaking spaces as their header
            // cells.
            table.addCell(new TextNode("&nbsp" + type + "&nbsp"));
            table.addCell(new TextNode("&nbsp" + mode + "&nbsp"));
        }

    }

	@Override
	public ListItem buildLink() {
		return null;
	}
}
