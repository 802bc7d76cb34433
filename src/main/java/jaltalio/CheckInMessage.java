/*
 * Checks in with the license server and stores the session id it returns. send posts the product
 * version and the OS user name as form fields to /check_in and reads the whole response body into
 * memory. It then gunzips the body and runs it through an XML parser to get the sid, which it
 * stores in the SettingsHolder singleton. DataMessage later reads the sid back, and
 * MessageConsumer sends no other message kind while the settings are empty.
 */
package jaltalio;

import com.garravik.product.simmerge.SimMerge;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

public class CheckInMessage extends Message {

    public CheckInMessage() {
        super();
    }

    @Override
    public void send() throws IOException, ServerException {
        byte[] sessionIdBytes = null;
        sessionIdBytes = fetchSidBytes();
        // An empty body fails here rather than reaching GZIPInputStream, which would throw on it.
        if (sessionIdBytes == null || sessionIdBytes.length == 0) {
            throw new ServerException("Got empty array from server on checkIn");
        }       
        String sid = parseSid(sessionIdBytes);
        if (sid == null) {
            throw new ServerException("Null sid");
        }
        final SettingsHolder settings = SettingsHolder.getInstance();
        settings.setValue(sid);
    }

    private byte[] fetchSidBytes() throws IOException {
        final HttpURLConnection connection = LicenseServer.openConnection2("/check_in");
        final DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        writeField(out, "version", getVersion());
        writeField(out, "user", getUserName());
        out.flush();
        out.close();
        // Load response data
        final int status = connection.getResponseCode();
        // Any status other than 200 fails before the body is read.
        if (status != 200) {
            throw new IOException("HTTP response code: " + status);
        }
        final InputStream in;
        in = connection.getInputStream();
        final ByteArrayOutputStream result = new ByteArrayOutputStream();
        // copyStream closes both the connection's input stream and the buffer once the body is
        // copied.
        IoUtil.copyStream(in, result);
        return result.toByteArray();
    }

    private static String parseSid(final byte[] sessionIdBytes) throws ServerException {
        InputStream gzipIn = null;
        try {
            final ByteArrayInputStream bais = new ByteArrayInputStream(sessionIdBytes);
            // The body must be gzip-compressed XML; 1024 is only the inflater's buffer size in
            // bytes.
            gzipIn = new GZIPInputStream(bais, 1024);
            final SidXmlParser parser = new SidXmlParser();
            parser.parse(gzipIn);
            return parser.getSid();
        } catch (final Exception e) {
            throw new ServerException("Could not get sid from server", e);
        }
    }

    private static String getVersion() {
        return SimMerge.getVersion().toString();
    }
    
    private static String getUserName() {
        return System.getProperty("user.name");
    }

}
