package jaltalio;

/**
 * An element with a position and a name, such as an annotation.
 */
public interface AnnotationItem extends ConfigSetRefInterface {

  /**
   * Position attribute.
   *
   * @return this object's Position attribute
   */
  Attribute getPositionEntry();

  /**
   * Name attribute.
   *
   * @return this object's Name attribute
   */
  Attribute getNameEntry();
}
