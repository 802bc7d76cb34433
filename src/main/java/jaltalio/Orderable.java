package jaltalio;

/**
 * The ability to be ordered by an integer priority assigned to a node.
 */
public interface Orderable {
  /**
   * One comparator shared by every Orderable.
   */
  public static final OrderComparator COMPARATOR = new OrderComparator();

  int getPriority();
}
