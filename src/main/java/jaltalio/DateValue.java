/*
 * Turns a value whose text parses as a serial day number into a date shown in the default locale's
 * medium date, short time format, and passes any other value back unchanged. toDateValue is the
 * only way to build one, since the constructor is private. Equality and hashing use the formatted
 * text, so two serial texts that render to the same minute are equal.
 */
package jaltalio;

import java.text.DateFormat;
import java.util.Calendar;

public class DateValue extends AbstractValue {
    private static final DateFormat DATE_FORMAT =
            DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
    private final String formatted;

    public static AbstractValue toDateValue(AbstractValue value) {
        String text = value.getText();
        Calendar date = parseSerial(text);
        if (date != null) {
            // The raw serial text stays as the value's text, and only the display form is the
            // formatted date.
            return new DateValue(text, DATE_FORMAT.format(date.getTime()));
        }
        return value;
    }
        
    private DateValue(String text, String formatted) {
        super(text);
        this.formatted = formatted;
    }

    @Override
    public String toDisplayString() {
        return formatted;
    }

    private static Calendar parseSerial(String text) {
        try {
            // Serial day number; the fractional part is the time of day
            double serial = Double.parseDouble(text);
            Calendar date = Calendar.getInstance();
            // Clearing first drops the current time, so only the fields set next count.
            date.clear();
            date.set(0, 0, 2);
            date.add(Calendar.DATE, (int) serial);
            // The fractional part becomes milliseconds of the day: serial 10.25 adds 10 days and
            // then 0.25 × 86400000 = 21600000 ms, which is six hours.
            date.add(Calendar.MILLISECOND, (int) (86400000 * (serial - (int) serial)));
            return date;
        } catch (NumberFormatException e) {
            // Not a serial date number
        }
        return null;
    }
    
    @Override
    public int hashCode() {
        return formatted.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !getClass().equals(o.getClass())) {
            return false;
        }
        DateValue other = (DateValue) o;
        return this.formatted.equals(other.formatted);
    }
    
}
