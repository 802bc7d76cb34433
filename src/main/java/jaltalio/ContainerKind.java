/*
 * Classifies an element as a container or not: container and system nodes always count, and block
 * nodes count only when their block type is "SubSystem".
 */
package jaltalio;

enum ContainerKind {
   CONTAINER, NOT_CONTAINER;
   
   public static ContainerKind classifyContainer(Element2 element) {
      return isContainer(element) ? CONTAINER : NOT_CONTAINER;
   }

   private static boolean isContainer(Element2 element) {
      if (element instanceof ContainerNode) {
         return true;
      }
      
      if (element instanceof SystemNode) {
         return true;
      }
      
      if (element instanceof BlockNode2) {
         BlockNode2 block = (BlockNode2) element;
         // Exact, case-sensitive match; any other block type falls through to false.
         if (block.getBlockType().equals("SubSystem")) {
            return true;
         }
      }

      return false;
   }
}
