/*
 * Batched block entry: Highlighter passes the color, then an already quoted block path.
 */
package jaltalio;

class BlockHiliteRecord extends HiliteRecord2 {
   final String blockPath;

   public BlockHiliteRecord(String elementPath, String blockPath) {
      super(elementPath);
      this.blockPath = blockPath;
   }
}
