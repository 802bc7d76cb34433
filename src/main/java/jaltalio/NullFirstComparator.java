package jaltalio;

import java.util.Comparator;

/**
 * Orders {@code null} values before all other values.
 */
class NullFirstComparator implements Comparator {

  /**
   * Two non-null values compare as equal, so this only separates nulls from non-nulls.
   */
  public int compare(Object o1, Object o2) {
    if (o1 == null && o2 == null) {
      return 0;
    }
    if (o1 == null && o2 != null) {
      return -1;
    }
    if (o1 != null && o2 == null) {
      return 1;
    }
    return 0;
  }

}
