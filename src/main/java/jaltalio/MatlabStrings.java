package jaltalio;

import com.garravik.module.util.FileUtils;

import java.io.File;

import lombok.SneakyThrows;

public class MatlabStrings {
    // Strips the path and the extension.
    public static String getBaseName(String nameOrFullPath) {
        String baseName = nameOrFullPath;
        // Only the platform separator is recognised. On Linux a Windows-style path keeps its
        // directory part.
        int delimIdx = baseName.lastIndexOf(File.separator);

        if (delimIdx != -1) {
            baseName = baseName.substring(delimIdx + 1);
        }

        return FileUtils.stripExtension(baseName);
    }

    /**
     * Returns the string suitable for using it in a command that wants to have a
     * string literal.
     */
    public static final String quoteMatlab(String st) {
        // Doubling each single quote escapes it for MATLAB, e.g. it's becomes 'it''s'.
        return "'" + st.replaceAll("'", "''") + "'";
    }

    /**
     * Just wraps the given string in single quotes.
     */
    public static final String singleQuote(String st) {
        // No escaping; an embedded quote ends the literal early.
        return "'" + st + "'";
    }

    /**
     * Strips the path, and extension.
     */
    public static String getFileBaseName(File file) {
        return FileUtils.stripExtension(file.getName());
    }

    /**
     * Returns the boolean value that the given string represents if possible.
     * Otherwise throws ResultParseException.
     */
    @SneakyThrows
    public static final boolean parseBooleanResult(String result) {
        // Accepts 1/0 and true/false after trimming; anything else, including "", throws.
        switch (result.trim()) {
        case "1":
        case "true":
            return true;
        case "0":
        case "false":
            return false;
        default:
            throw new ResultParseException("Result is not a boolean value: "
                                           + result);
        }
    }

    /**
     * Returns the integer value that the given string represents if possible.
     * Otherwise throws ResultParseException.
     */
    @SneakyThrows
    public static final int parseIntResult(String result) {
        try {
            return Integer.parseInt(result.trim());
        } catch (NumberFormatException e) {
            throw new ResultParseException("Result is not an integer value: " + result, e);
        }
    }

    /**
     * Accepts anything Double.valueOf accepts, including surrounding whitespace, "NaN" and
     * "Infinity". Null gives false.
     */
    public static final boolean isNumeric(String source) {
        try {
            Double.valueOf(source);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        } catch (NullPointerException npe) {
            return false;
        }
    }

    /**
     * The text as a MATLAB string literal; the same as quoteMatlab.
     */
    public static String quote(String st) {
        return quoteMatlab(st);
    }

    public static String toMatlabString(String st) {
        return quoteMatlab(st);
    }

    /**
     * A file path as a MATLAB string literal.
     */
    public static String toMatlabPath(String path) {
        return quoteMatlab(path);
    }

    public static String quotePath(String path) {
        return quoteMatlab(path);
    }

    /**
     * The model name of a model file: its name without the extension.
     */
    public static String nameOf(File modelFile) {
        return getFileBaseName(modelFile);
    }

    public static String getModelName(File modelFile) {
        return getFileBaseName(modelFile);
    }

    /**
     * The absolute path of the file, or null for no file.
     */
    public static String normalize(File file) {
        return file == null ? null : FileUtils.getPath(file);
    }

    /**
     * The value of the system property com.jaltalio.&lt;name&gt; as a MATLAB string literal, empty
     * if it is not set.
     */
    public static String getSetting(String name) {
        return quoteMatlab(System.getProperty("com.jaltalio." + name, ""));
    }

    /**
     * True if MATLAB's display of a logical expression, such as "ans = 1", shows true.
     */
    public static boolean isTrueString(String output) {
        String value = output.substring(output.lastIndexOf('=') + 1).trim();
        return value.equals("1") || value.equals("true");
    }
}
