/*
 * Event-thread job that resizes every table row, then clears scheduled so the next margin change
 * queues another run.
 */
package jaltalio;

class RowHeightTask implements Runnable {
   final RowHeightAdjuster owner;

   RowHeightTask(RowHeightAdjuster owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.adjustAllRows();
      this.owner.scheduled = false;
   }
}
