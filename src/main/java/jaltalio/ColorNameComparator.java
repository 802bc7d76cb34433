/*
 * Sorts tag colors by name for the table's color column; when either side is null, the null-first
 * comparator decides instead, so null colors come before the rest.
 */
package jaltalio;

import java.util.Comparator;

/**
 * Orders TagColor objects by their {@code name} property.
 */
class ColorNameComparator implements Comparator {
  private final static NullFirstComparator NULL_FIRST = new NullFirstComparator();
  
  public int compareByName(TagColor c1, TagColor c2) {
    if (c1 == null || c2 == null) {
      return NULL_FIRST.compare(c1, c2);
    }
    return c1.name().compareTo(c2.name());
  }

  public int compare(Object o1, Object o2) {
    return compareByName((TagColor)o1, (TagColor)o2);
  }
}
