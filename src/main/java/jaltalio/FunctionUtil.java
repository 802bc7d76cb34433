package jaltalio;

/**
 * Text helpers for Stateflow states and functions, whose labels hold more than their names.
 */
public final class FunctionUtil {

    private FunctionUtil() {
    }

    /**
     * The function name in a function label: "[y1, y2] = fcn(u)" and "fcn(u)" give "fcn".
     */
    public static String cleanName(String label) {
        String name = label;
        // Only the first '=' counts, and the parenthesis is searched after it, so a label with
        // neither comes back only trimmed.
        int equals = name.indexOf('=');
        if (equals >= 0) {
            name = name.substring(equals + 1);
        }
        int paren = name.indexOf('(');
        if (paren >= 0) {
            name = name.substring(0, paren);
        }
        return name.trim();
    }

    /**
     * The first line of a state label (its name and any "/" actions on the same line), without
     * surrounding white space.
     */
    public static String normalize(String label) {
        // "\r\n" is replaced before a lone '\r', so a Windows line ending becomes one newline, not
        // two.
        String text = label.replace("\r\n", "\n").replace('\r', '\n');
        int newline = text.indexOf('\n');
        return (newline >= 0 ? text.substring(0, newline) : text).trim();
    }

    /**
     * The labels from the top of the tree down to the element, joined by "/".
     */
    public static String pathOf(ConfigElement element) {
        StringBuilder path = new StringBuilder(element.getLabel());
        // Each ancestor is put in front, so root A, child B and element C give "A/B/C". A label
        // containing "/" is not escaped.
        for (ConfigElement parent = element.getParent(); parent != null; parent = parent.getParent()) {
            path.insert(0, parent.getLabel() + "/");
        }
        return path.toString();
    }
}
