package jaltalio;

/**
 * Shared sentinel values.
 */
public class Sentinels {

  /**
   * Index value meaning that no index is set, like the -1 returned by List.indexOf.
   */
  public static int UNSET_INDEX = -1;

}
