/*
 * Thread whose body is a MessageConsumer over the given queue; it ends once DONE is taken.
 */
package jaltalio;

import java.util.concurrent.BlockingQueue;

public class MessageConsumerThread extends Thread {

    public MessageConsumerThread(BlockingQueue messageQueue) {
        super(new MessageConsumer(messageQueue));
    }

}
