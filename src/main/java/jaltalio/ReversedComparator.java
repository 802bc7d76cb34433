/*
 * Comparator that inverts its delegate's ordering by negating each result.
 */
package jaltalio;

import java.util.Comparator;

class ReversedComparator implements Comparator {

  private final Comparator delegate;

  public ReversedComparator(Comparator delegate) {
    this.delegate = delegate;
  }

  public int compare(Object o0, Object o1) {
    return -delegate.compare(o0, o1);
  }
}
