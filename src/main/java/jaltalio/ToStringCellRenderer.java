/*
 * Renders any cell by its toString, and null as empty text.
 */
package jaltalio;

class ToStringCellRenderer extends TextCellRenderer {

    ToStringCellRenderer() {
    }

    protected String toText(Object value) {
        return value == null ? "" : value.toString();
    }
}
