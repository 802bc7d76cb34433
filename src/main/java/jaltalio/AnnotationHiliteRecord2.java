/*
 * Batched annotation entry: Highlighter passes the color, the formatted annotation path, the name
 * as a MATLAB string literal and the raw position text.
 */
package jaltalio;

class AnnotationHiliteRecord2 extends HiliteRecord2 {
   final String parentPath;
   final String labelType;
   String labelValue;

   public AnnotationHiliteRecord2(String elementPath, String parent, String type,
                                 String value) {
      super(elementPath);
      this.parentPath = parent;
      this.labelType = type;
      this.labelValue = value;
   }
}
