/*
 * Three model roles; fromString maps an exact constant name to its role and throws
 * IllegalArgumentException otherwise.
 */
package jaltalio;

public enum ModelTarget {
  Target, Contributor, Base;
  
  public static ModelTarget fromString(String targetName) {
    return ModelTarget.valueOf(ModelTarget.class, targetName);
  }
}
