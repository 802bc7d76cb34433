package jaltalio;

import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

import org.apache.log4j.Logger;

public class CharsetResolver {

    private static final Logger logger = Logger.getLogger(CharsetResolver.class);

    /**
     * Tries the name, then the name without the last "_" suffix (ICU style names such as
     * "ibm-5348_P100-1997"), then the name again; returns null if none of these is known.
     */
    public static Charset resolve(String charsetName) {
        Charset charset = null;
        // This ICU name is mapped to Shift_JIS before any lookup.
        if ("ibm-943_P14A-2000".equals(charsetName)) {
            charsetName = "Shift_JIS";
        }
        try {
            charset = Charset.forName(charsetName);
        } catch (IllegalArgumentException e) {
            // bad encoding, we tried
        }
        if (charset == null) {
            // Drops the part after the last underscore, so "abc_x" becomes "abc".
            int index = charsetName.lastIndexOf("_");
            if (index >= 0) {
                charsetName = charsetName.substring(0, index);
                try {
                    charset = Charset.forName(charsetName);
                } catch (IllegalArgumentException e) {
                    // bad encoding, we tried
                }
            }
        }
        if (charset != null) {
            return charset;
        }
        try {
            // This catches every RuntimeException, including those for an illegal name, so a bad
            // name gives null.
            charset = Charset.forName(charsetName);
        } catch (RuntimeException e2) {
            // bad encoding, we tried
        }
        return charset;
    }

    public static Charset getDefaultCharset() {
        return resolve(defaultEncodingName());
    }

    public static String defaultEncodingName() {
        // Prefers sun.jnu.encoding and falls back to file.encoding.
        String enc = System.getProperty("sun.jnu.encoding");
        if (enc == null) {
            enc = System.getProperty("file.encoding");
        }
        return enc;
    }
}
