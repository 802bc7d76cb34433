/*
 * Builds an HTML table row by row and renders it directly rather than through a child node. Cells
 * are appended to the last row. A cell becomes a header cell when its row is the chosen header row
 * or when it starts at the chosen header column. Choosing a header row or column also converts
 * cells that were already added.
 */
package jaltalio;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class Table extends AbstractXmlElement {
    /**
     * Each entry is the list of TableCells in one row.
     */
    private final List rows = new ArrayList();
    /**
     * The number of columns filled so far in the last row, counting colspans. addRow resets it to
     * 0.
     */
    private int rowWidth = 0;
    /**
     * -1 means no header row, since no row index can match it.
     */
    private int headerRow = -1;
    private int headerColumn = -1;

    public Table() {
    }

    public void setBorder(int border) {
        setAttribute("border", String.valueOf(border));
    }

    public void setCellSpacing(int spacing) {
        setAttribute("cellspacing", String.valueOf(spacing));
    }

    public void addRow() {
        rows.add(new ArrayList());
        rowWidth = 0;
    }

    /**
     * Identifies a row of headers to use in rendering the table. All cells in the
     * row will be converted to headers.
     */
    public void setHeaderRow(int rowNumber) {
        headerRow = rowNumber;
        // If the row is out of range, nothing is converted now, but cells added later while that
        // row is the last one still become headers through addCell.
        if (headerRow >= 0 && headerRow < rows.size()) {
            final List cells = (List) rows.get(headerRow);
            for (int i = 0; i < cells.size(); ++i) {
                makeHeader(cells, i);
            }
        }
    }

    /**
     * Identifies a column of headers to use in rendering the table. All cells
     * in the column will be converted to headers.
     */
    public void setHeaderColumn(int columnNumber) {
        headerColumn = columnNumber;
        // Rows with no cell starting at that column are skipped.
        for (int i = 0; i < rows.size(); ++i) {
            final List cells = (List) rows.get(i);
            int column = 0;
            for (int j = 0; j < cells.size(); ++j) {
                // A cell's column is the sum of the colspans before it. For example, with colspans
                // 2 and 1 the cells start at columns 0 and 2, so header column 1 converts nothing
                // in that row.
                if (column == headerColumn) {
                    makeHeader(cells, j);
                    break;
                }
                column += ((TableCell) cells.get(j)).getColspan();
            }
        }
    }

    private void makeHeader(List cells, int index) {
        if (index < 0 || index >= cells.size()) {
            return;
        }
        final TableCell cell = (TableCell) cells.get(index);
        final TableCell header = new TableHeaderCell(cell);
        // The original cell's attributes, such as those given to addCell, are carried over to the
        // header.
        header.attributes.putAll(cell.attributes);
        cells.set(index, header);
    }

    private int lastRowIndex() {
        return rows.size() - 1;
    }

    private void appendCell(TableCell cell) {
        ((List) rows.get(lastRowIndex())).add(cell);
        rowWidth += cell.getColspan();
    }

    public void addCell(HtmlNode content, Properties properties) {
        final TableCell cell;
        // rowWidth is read before the cell is appended, so it is the column where this cell
        // starts.
        if (lastRowIndex() == headerRow || rowWidth == headerColumn) {
            cell = new TableHeaderCell(content);
        }
        else {
            cell = new TableCell(content);
        }
        // The given properties are copied into the cell's attributes; passing null throws
        // NullPointerException.
        cell.attributes.putAll(properties);
        appendCell(cell);
    }

    public void addCell(HtmlNode content) {
        addCell(content, new Properties());
    }

    public void render(int tabs, Writer writer) throws IOException {
        // Rows are indented one level deeper than the table and cells two levels deeper, with a
        // line separator after each tag and each cell.
        writer.append(buildOpenTag(tabs));
        writer.append(LINE_SEPARATOR);
        for (Iterator i = rows.iterator(); i.hasNext();) {
            final List row = (List) i.next();
            writer.append(indent(tabs + 1, "<tr>"));
            writer.append(LINE_SEPARATOR);
            for (Iterator c = row.iterator(); c.hasNext();) {
                final TableCell cell = (TableCell) c.next();
                cell.render(tabs + 2, writer);
                writer.append(LINE_SEPARATOR);
            }

            writer.append(indent(tabs + 1, "</tr>"));
            writer.append(LINE_SEPARATOR);
        }
        // No separator follows the close tag; a containing NodeList adds one between siblings.
        writer.append(buildCloseTag(tabs));
    }

    protected String tagName() {
        return "table";
    }

    protected HtmlNode getChild() {
        // this shouldn't ever be called since we override the render method
        throw new UnsupportedOperationException();
    }

}
