/*
 * Runnable that takes Messages from a BlockingQueue in order and sends each one until it takes the
 * DONE sentinel. Until SettingsHolder holds a session id, only CheckInMessage instances are sent.
 * Any other message taken in that time is dropped, not requeued.
 */
package jaltalio;

import java.util.concurrent.BlockingQueue;

class MessageConsumer implements Runnable {

    private BlockingQueue messageQueue;

    public MessageConsumer(BlockingQueue messageQueue) {
        this.messageQueue = messageQueue;
    }

    @Override
    public void run() {
        // an interruption is logged and consuming goes on
        while (true) {
            try {
                while (true) {
                    final Message message = (Message) messageQueue.take();
                    // Identity check, so only the shared Message.DONE ends the loop, not some
                    // other DoneMessage instance.
                    if (Message.DONE == message) {
                        IoUtil.logMessage("Consumer: Consuming Done");
                        return;
                    }
                    consume(message);
                }
            } catch (final InterruptedException e) {
                IoUtil.logError(e);
            }
        }
    }

    private void consume(final Message message) {
        try {
            // Sends anything once the settings are non-empty; before that, only a check-in.
            if (message instanceof CheckInMessage || !SettingsHolder.getInstance().isEmpty()) {
                IoUtil.logMessage("Consumer: Consuming Message " + message.getId());
                message.send();
            }
        } catch (final Exception e) {
            IoUtil.logError(e);
        }
    }

}
