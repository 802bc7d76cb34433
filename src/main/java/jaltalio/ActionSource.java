package jaltalio;

/**
 * A component whose mouse clicks run an action through {@link ActionClickListener}; it is the
 * source of the action events.
 */
interface ActionSource {
}
