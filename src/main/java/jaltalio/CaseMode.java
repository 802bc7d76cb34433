package jaltalio;

/**
 * This enumeration defines the enumeration used to specify how case is treated
 * when comparing strings.
 * 
 */
public enum CaseMode {

    /**
     * The strings should be compared while preserving differences in
     * character case.
     */
    CASE_SENSITIVE,

    /**
     * The strings should be compared in a case insensitive manner.
     */
    CASE_INSENSITIVE;
}
