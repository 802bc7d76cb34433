package jaltalio;

/**
 * Options that a reader attaches to the Chart it builds; none are defined yet.
 */
public final class ChartOptions {
}
