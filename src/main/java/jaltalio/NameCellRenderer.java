/*
 * Table renderer that shows a ProductVersion cell by its name and a null cell as empty text.
 */
package jaltalio;

class NameCellRenderer extends TextCellRenderer {
  
  NameCellRenderer() {
    // nothing
  }
  
  protected String toText(Object value) {
    if (value == null) {
      return "";
    } else {
      ProductVersion r = (ProductVersion) value;
      return r.getName();
    }
  }
}
