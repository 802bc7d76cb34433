/*
 * Turns a charset name into a Charset by trying ICU first and the JDK second, and returns null
 * when every attempt fails. The default charset comes from the sun.jnu.encoding property, with
 * file.encoding as the fallback.
 */
package jaltalio;

import com.ibm.icu.charset.CharsetICU;

import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

import org.apache.log4j.Logger;

public class CharsetResolver {

    private static final Logger logger = Logger.getLogger(CharsetResolver.class);

    public static Charset resolve(String charsetName) {
        Charset charset = null;
        // Only this one ICU name is remapped to Shift_JIS before the lookup.
        if ("ibm-943_P14A-2000".equals(charsetName)) {
            charsetName = "Shift_JIS";
        }
        try {
            charset = CharsetICU.forNameICU(charsetName);
        } catch (UnsupportedCharsetException e) {
            // bad encoding, we tried
        }
        if (charset == null) {
            // On failure, the part from the last underscore onward is dropped and ICU is tried
            // again, e.g. "abc_xyz" becomes "abc".
            int index = charsetName.lastIndexOf("_");
            if (index >= 0) {
                charsetName = charsetName.substring(0, index);
                try {
                    charset = CharsetICU.forNameICU(charsetName);
                } catch (UnsupportedCharsetException e) {
                    // bad encoding, we tried
                }
            }
        }
        if (charset != null) {
            return charset;
        }
        try {
            // The JDK lookup receives the name after any truncation above. Any runtime exception
            // here leaves charset null.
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
        String enc = System.getProperty("sun.jnu.encoding");
        // sun.jnu.encoding is specific to the JVM. If neither property is set, null is returned
        // and later passed to resolve.
        if (enc == null) {
            enc = System.getProperty("file.encoding");
        }
        return enc;
    }
}
