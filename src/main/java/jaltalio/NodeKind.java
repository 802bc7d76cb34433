/*
 * Classifies an element as BLOCK for either block node type, LINE for lines and transitions, or
 * OTHER for everything else.
 */
package jaltalio;

enum NodeKind {
   OTHER, BLOCK, LINE;
   
   public static NodeKind classifyKind(Element2 element) {
      if (element instanceof BlockNode2 || element instanceof BlockNode) {
         return NodeKind.BLOCK;
         
      } else if (element instanceof Line || element instanceof Transition) {
         return NodeKind.LINE;
         
      } else {
         return NodeKind.OTHER;
      }
   }

}
