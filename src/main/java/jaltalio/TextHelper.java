package jaltalio;

import java.text.Normalizer;

/**
 * Text helpers of the model readers: token texts are shared, string values are normalized.
 */
public final class TextHelper {

    private TextHelper() {
    }

    /**
     * Returns the text of a token; equal texts share one String instance, since a model repeats
     * the same keys and values many times.
     */
    public static String toText(String s) {
        // A null token throws NullPointerException.
        return s.intern();
    }

    /**
     * Returns the value of a decoded string in Unicode normal form C, so that equal texts compare
     * equal however their characters were composed.
     */
    public static String normalize(String s) {
        // A null value throws as well. Text that is already composed keeps its content.
        return Normalizer.normalize(s, Normalizer.Form.NFC);
    }
}
