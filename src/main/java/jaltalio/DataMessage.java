/*
 * Base for messages that post a subclass-supplied map of fields to /data, tagged with the sid
 * stored by an earlier check-in.
 */
package jaltalio;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class DataMessage extends Message {

    public abstract HashMap getFields();

    @Override
    public void send() throws IOException {
        final HttpURLConnection connection = LicenseServer.openConnection2("/data");
        final DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        final HashMap fields = getFields();
        // Overwrites any sid key the subclass supplied; every value must be a String because the
        // loop casts each one.
        fields.put("sid", SettingsHolder.getInstance().getValue());
        for (final Map.Entry field : (Set<Map.Entry>) fields.entrySet()) {
            writeField(out, (String) field.getKey(), (String) field.getValue());
        }
        out.flush();
        out.close();
        // A status other than 200 becomes an IOException, which MessageConsumer logs.
        final int status = connection.getResponseCode();
        if (status != 200) {
            throw new IOException("HTTP response code: " + status);
        }
    }

}
