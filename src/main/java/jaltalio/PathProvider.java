/*
 * Exposes a path as an array of its name components.
 */
package jaltalio;

public interface PathProvider {
  public String[] getComponents();
}
