/*
 * Links a left element to a right element with a score (1 unless given) and an optional parent,
 * and registers the link in an AssociationStore under both sides. Equality and hashing use only
 * the identity of the two ends, so score and parent never distinguish associations.
 */
package jaltalio;

import org.apache.log4j.Logger;

public class Association {

  final static private Logger logger = Logger.getLogger(Association.class);

  protected final Element2 first;
  protected final Element2 second;
  protected final float score;
  /**
   * The association this one was derived from (a seed or a parent pair), or null.
   */
  protected final Association parent;

  public Association(Element2 left, Element2 right) {
    this(left, right, 1);
  }

  public Association(Element2 left, Element2 right, float score) {
    this(left, right, score, null);
  }

  public Association(Element2 left, Element2 right, float score, Association parent) {
    first = left;
    second = right;
    this.score = score;
    this.parent = parent;
  }

  public Element2 getFirst() {
    return first;
  }

  public Element2 getSecond() {
    return second;
  }

  public float getScore() {
    return score;
  }

  /**
   * Both checks run before any store call, so a false return leaves the store untouched. When the
   * store is unlocked, an end that already has an association makes bind return false. When it is
   * locked, bind only logs a warning and overwrites the existing entry.
   */
  public boolean bind(AssociationStore fullHashMap) {
    if (fullHashMap.contains(first, Side.LEFT)) {
    	if(fullHashMap.isUnlocked()) {
    		return false;
    	}
      
      logger.warn(first + " is already associated");
    }
    if (fullHashMap.contains(second, Side.RIGHT)) {
    	if(fullHashMap.isUnlocked()) {
    		return false;
    	}
      
      logger.warn(second + " is already associated");
    }
    fullHashMap.store(first, this, Side.LEFT);
    fullHashMap.store(second, this, Side.RIGHT);
    return true;
  }
  
  public void bindOrError(AssociationStore fullHashMap) {
    if (!bind(fullHashMap)) {
      logger.error("Association could not be bound:"
          + "\n\t First:  " + getFirst()
          + "\n\t Second: " + getSecond());
    }
  }

  /**
   * Removes both entries, whichever association they currently hold.
   */
  public void unbind(AssociationStore fullHashMap) {
    fullHashMap.remove(first, Side.LEFT);
    fullHashMap.remove(second, Side.RIGHT);
  }

  @Override
  public String toString() {
    return "(" + ModelSimulinkUtil.pathOf(first) + "," + ModelSimulinkUtil.pathOf(second) + "," +  score + ")";
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == null || !(obj instanceof Association)) {
      return false;
    }
    Association other = (Association) obj;

    return first == other.first && second == other.second;
  }

  /**
   * Both ends are dereferenced here, so an association put in a hash-based set needs non-null
   * ends. Overflow in the sum simply wraps.
   */
  @Override
  public int hashCode() {
    // Score is left out, as equals ignores it.
    return first.hashCode() + 100000*second.hashCode();
  }

}
