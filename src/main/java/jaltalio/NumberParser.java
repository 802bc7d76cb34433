/*
 * Parses number text into an Integer when the value is integral and fits an int, otherwise into a
 * Double. When the result's toString differs from the input, an interned LabeledNumber that keeps
 * the original text is returned instead. Bad text throws NumberFormatException from
 * Double.parseDouble.
 */
package jaltalio;

import org.apache.log4j.Logger;

import com.garravik.module.util.WeakInterner;

public final class NumberParser {
    private static final Logger log = Logger.getLogger(NumberParser.class);

    private static final WeakInterner converter = new WeakInterner();

    public static Number parseNumber(String text) {
        double v = Double.parseDouble(text);
        Number n;

        int i = (int)v;
        if (i == v) {
            n = i;
        } else {
            n = v;
        }

        // "0.5" returns Double 0.5 unchanged, while "3.0" and "1e3" parse to 3 and 1000, whose
        // text differs, so they come back labeled.
        if (n.toString().equals(text)) {
            return n;
        } else {
            LabeledNumber lin = new LabeledNumber(text, n);
            lin = (LabeledNumber)converter.intern(lin);
            return lin;
        }
    }
}
