/*
 * Operation a failed merge action performed, as derived by MergeException.create.
 */
package jaltalio;

public enum MergeCategory {
    COPY,
    DELETE,
    OVERWRITE,
    PARAMS_UPDATE,
    UNKNOWN
}
