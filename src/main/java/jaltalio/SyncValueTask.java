/*
 * Queued by SessionValueSync.attach to apply the stored divider offset once on the event thread.
 */
package jaltalio;

class SyncValueTask implements Runnable
{
    final SessionValueSync listener;
    
    SyncValueTask(SessionValueSync listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        listener.syncFromModel();
    }
}
