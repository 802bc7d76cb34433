package jaltalio;

/**
 * Marker interface to indicate that the selected filters are the default filters.
 *
 */
public interface DefaultFilter extends Filter {

}
