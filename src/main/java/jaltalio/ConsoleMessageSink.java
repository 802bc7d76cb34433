/*
 * Writes error, warning and info messages to standard output as single lines, each built by
 * formatMessage from a severity tag, the m and o strings and a detail string; every show method
 * returns true.
 */
package jaltalio;

/**
 * Minimal synchronous message sink. Outputs all messages to the console.
 */
public class ConsoleMessageSink extends MessageListenerAdapter {

    /**
     * Show an error message
     */
    @Override
    public boolean showError(String o, String m, String d, boolean e) {
        System.out.println(formatMessage("Error", o, m, d));
        return true;
    }

    /**
     * Show warning message
     */
    @Override
    public boolean showWarning(String o, String m, String d) {
        System.out.println(formatMessage("Warning", o, m, d));
        return true;
    }

    /**
     * Show info message.
     */
    @Override
    public boolean showInfo(String o, String m, String d) {
        // Info messages pass a null severity, so their lines carry no bracketed prefix.
        System.out.println(formatMessage(null, o, m, d));
        return true;
    }

    /**
     * Appends only the non-null parts in fixed order: severity, m, o, d. For example sev "Error",
     * m "X", o "a", d "b" gives "[Error] - <X> a : b"; all nulls give an empty string.
     */
    private String formatMessage(String sev, String o, String m, String d) {
        String str = "";
        if (sev != null) {
            str += "[" + sev + "] - ";
        }
        if (m != null) {
            str += "<" + m + "> ";
        }
        if (o != null) {
            str += o + " ";
        }
        if (d != null) {
            str += ": " + d;
        }
        return str;
    }
}
