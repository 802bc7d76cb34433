package jaltalio;

/**
 * Quotes element paths for display in the report.
 */
public class ModelSimulinkUtilPaths {

    /**
     * Returns the path in MATLAB quotes, or null when there is no path on that side.
     */
    public static String quote(String path) {
        // Null passes through unchanged. Any other string gets the same escaping as quoteString.
        return (path == null) ? null : ModelSimulinkUtil.quoteString(path);
    }
}
