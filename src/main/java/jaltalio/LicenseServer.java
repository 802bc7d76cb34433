package jaltalio;

import com.garravik.product.simmerge.SimMerge;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

/**
 * Client of the usage server: a check-in that yields a session id, then data messages. Messages
 * are queued and sent by a background consumer, so the program never waits on the server except
 * briefly at exit. The server address is the setting -Dcom.jaltalio.licenseserver.url (default:
 * this machine). The licence decision never depends on it.
 */
public class LicenseServer {

    private static final Logger log = Logger.getLogger(LicenseServer.class);

    public static final String URL_PROPERTY = "com.jaltalio.licenseserver.url";

    static final String DEFAULT_URL = "http://localhost:8642";

    /** Connect and read timeout of each message. */
    private static final int TIMEOUT_MILLIS = 3000;

    /** The longest time an exit waits for queued messages. */
    private static final long EXIT_WAIT_MILLIS = 2000;

    /**
     * Unbounded, so add never blocks and never fails for lack of room; messages wait here until a
     * consumer runs.
     */
    private static final BlockingQueue messageQueue = new LinkedBlockingQueue();

    /**
     * Read and written only under the LicenseServer.class lock.
     */
    private static MessageConsumerThread consumer = null;

    public static synchronized void startConsumer() {
        // Repeated calls start at most one consumer thread.
        if (consumer == null) {
            consumer = new MessageConsumerThread(messageQueue);
            consumer.setName("LicenseServer consumer");
            // never keeps the program alive
            consumer.setDaemon(true);
            consumer.start();
        }
    }

    public static void checkIn() {
        final CheckInMessage message = new CheckInMessage();
        message.setId("checkIn");
        messageQueue.add(message);
    }

    /**
     * The user, host and machine ids that licences are bound to.
     */
    public static void sendUserHostInfo() {
        final HashMap fields = new HashMap();
        // String.valueOf turns a null id into the text "null" instead of throwing.
        fields.put("user", String.valueOf(LicenseIds.getLicenseKey()));
        fields.put("host", String.valueOf(LicenseIds.getLicenseServer()));
        fields.put("ids", String.valueOf(LicenseIds.getLicenseIds()));
        send("userHostInfo", fields);
    }

    /**
     * The version, licensed edition and platform of a licensed start.
     */
    public static void sendDataBatch1() {
        final HashMap fields = new HashMap();
        fields.put("version", String.valueOf(SimMerge.getVersion()));
        fields.put("edition", String.valueOf(SimMerge.getLicense().getLicenseLevel()));
        fields.put("os", System.getProperty("os.name") + " " + System.getProperty("os.version"));
        send("dataBatch1", fields);
    }

    private static void send(final String id, final HashMap fields) {
        final DataMessage message = new DataMessage() {
            @Override
            public HashMap getFields() {
                return fields;
            }
        };
        message.setId(id);
        messageQueue.add(message);
    }

    /**
     * Ends the queue: the consumer stops after the messages queued so far.
     */
    public static void checkOut() {
        messageQueue.add(Message.DONE);
    }

    /**
     * Waits briefly for the consumer to send what is queued.
     */
    public static void waitForConsumer() {
        final Thread thread;
        synchronized (LicenseServer.class) {
            thread = consumer;
        }
        if (thread == null) {
            return;
        }
        try {
            // Waits at most 2000 ms; because the consumer is a daemon, what is still queued
            // afterwards is dropped when the program exits.
            thread.join(EXIT_WAIT_MILLIS);
        } catch (final InterruptedException e) {
            // Restores the interrupt flag that join cleared, so the caller still sees the
            // interruption.
            Thread.currentThread().interrupt();
        }
        if (thread.isAlive()) {
            log.info("Usage server messages not sent before exit");
        }
    }

    static String getBaseUrl() {
        // Read on every call, so a changed property applies to the next connection.
        return System.getProperty(URL_PROPERTY, DEFAULT_URL);
    }

    /**
     * A form POST to the given path of the server.
     */
    public static HttpURLConnection openConnection2(final String path) throws IOException {
        // The path is appended as it is, so it must start with its own slash.
        final HttpURLConnection connection = (HttpURLConnection) new URL(getBaseUrl() + path).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        connection.setRequestMethod("POST");
        // Required for writing the form body; the method must be set before connecting.
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        return connection;
    }

    private LicenseServer() {
    }
}
