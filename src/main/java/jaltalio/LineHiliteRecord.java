/*
 * Batched line entry: Highlighter stores the color, the quoted source-block path and, in
 * colorName, the source port value.
 */
package jaltalio;

class LineHiliteRecord extends HiliteRecord2 {
   final String blockPath;
   final String colorName;

   public LineHiliteRecord(String elementPath, String blockPath,
                          String colorName) {
      super(elementPath);
      this.blockPath = blockPath;
      this.colorName = colorName;
   }
}
