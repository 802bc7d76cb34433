/*
 * Document filter that passes every insert and replace through TagUtil.stripInvalidChars before
 * the text reaches the document.
 */
package jaltalio;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

class SanitizingDocumentFilter extends DocumentFilter {
  final SelectableTable owner;
  
  SanitizingDocumentFilter(SelectableTable owner) {
    this.owner = owner;
  }
  
  public void insertString(DocumentFilter.FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
    super.insertString(fb, offset, sanitize(string), attr);
  }

  public void replace(DocumentFilter.FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
    // Typing and pasting in a text component reach the filter through replace, so this path must
    // strip characters as well as insertString.
    super.replace(fb, offset, length, sanitize(text), attrs);
  }
  
  private String sanitize(String s) {
    return TagUtil.stripInvalidChars(s);
  }
}
