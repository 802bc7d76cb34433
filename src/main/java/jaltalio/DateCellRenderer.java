/*
 * Table cell renderer that shows Date values as text in ICU's default date-time format; any other
 * value, including null, goes to the base renderer unchanged.
 */
package jaltalio;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;

import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

public class DateCellRenderer extends DefaultTableCellRenderer {
  final private static DateFormat dateFormat = 
    SimpleDateFormat.getDateTimeInstance();
  
  @Override
  protected void setValue(Object value) {
    if (value == null || !(value instanceof Date)) {
      super.setValue(value);
      return;
    }
    super.setValue(dateFormat.format((Date)value));
  }
}
