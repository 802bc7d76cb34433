/*
 * Runs the usage-server client against an HttpServer on a free local port: /check_in answers with
 * a gzip-compressed session document, and /data records each URL-decoded request body. The
 * property naming the server is set before the consumer starts, and is cleared afterwards so that
 * later tests do not reach the stopped server. The test then checks that the session id from
 * check-in was stored and sent in the single data message.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;

import com.garravik.module.licensing.olicense.OLicense;
import com.sun.net.httpserver.HttpServer;

/**
 * The usage server messages go through the queue to the server the setting names (here one on
 * this machine): check-in first, then data messages that carry the session id.
 */
class LicenseServerTest {

    @Test
    void checkInThenDataMessagesCarryTheSessionId() throws Exception {
        OLicense.initialize(Files.createTempDirectory("lib").toFile());
        // The handlers run on server threads while the test thread reads the list, so the list
        // must be thread-safe.
        List<String> data = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/check_in", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(body)) {
                gzip.write("<session><sid>s-42</sid></session>".getBytes(StandardCharsets.UTF_8));
            }
            // The try block above has closed the gzip stream, so body holds the complete
            // compressed data and its size is the exact length sent.
            exchange.sendResponseHeaders(200, body.size());
            try (OutputStream out = exchange.getResponseBody()) {
                body.writeTo(out);
            }
        });
        server.createContext("/data", exchange -> {
            data.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            // A length of -1 means the response has no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            System.setProperty(LicenseServer.URL_PROPERTY, "http://localhost:" + server.getAddress().getPort());
            // Messages are queued in this order; the data message has to come after check-in to
            // carry its session id.
            LicenseServer.startConsumer();
            LicenseServer.checkIn();
            LicenseServer.sendUserHostInfo();
            LicenseServer.checkOut();
            long start = System.currentTimeMillis();
            LicenseServer.waitForConsumer();
            // Once the queue is drained, waiting for the consumer must end within three seconds.
            assertTrue(System.currentTimeMillis() - start < 3000);
        } finally {
            server.stop(0);
            System.clearProperty(LicenseServer.URL_PROPERTY);
        }
        assertEquals("s-42", SettingsHolder.getInstance().getValue());
        // Exactly one request may reach /data.
        assertEquals(1, data.size());
        // The trailing "&" checks the whole value, so a longer sid or user name would fail.
        assertTrue(data.get(0).contains("sid=s-42&"), data.get(0));
        assertTrue(data.get(0).contains("user=" + System.getProperty("user.name") + "&"), data.get(0));
    }
}
