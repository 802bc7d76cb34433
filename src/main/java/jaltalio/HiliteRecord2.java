/*
 * Base of the batched highlight entries; Highlighter fills elementPath with the color string.
 */
package jaltalio;

abstract class HiliteRecord2 {
   protected final String elementPath;

   public HiliteRecord2(String elementPath) {
      this.elementPath = elementPath;
   }
}
