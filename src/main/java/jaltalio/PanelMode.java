package jaltalio;

/**
 * Whether the audit panel edits one element or several at once.
 */
enum PanelMode {
    SINGLE, MANY
}
