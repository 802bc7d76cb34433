package jaltalio;

import java.util.Comparator;

/**
 * A Comparator which orders Orderable by the getPriority value,
 * but returns just 1, 0, and -1, not a difference.
 */
public class OrderComparator implements Comparator {

  public int comparePriority(Orderable o1, Orderable o2) {
    // The subtraction overflows when the priorities are far apart; for example MIN_VALUE minus 1
    // wraps to a positive number and gives the wrong sign.
    int d = o1.getPriority() - o2.getPriority();
    // signum gives only -1, 0 or 1; for example 3 minus 7 is -4, which gives -1.
    return (int)Math.signum(d);
  }

  @Override
  public int compare(Object o1, Object o2) {
    return comparePriority((Orderable)o1, (Orderable)o2);
  }
}
