/*
 * Base for messages handed to the consumer thread; subclasses implement send, and writeField
 * builds a form-encoded body of key=value& pairs.
 */
package jaltalio;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

public abstract class Message {

    /**
     * Shared sentinel that MessageConsumer compares by identity.
     */
    public static final Message DONE = new DoneMessage();
    private String id;

    public abstract void send() throws IOException, ServerException;

    protected void writeField(final DataOutputStream out, final String key, final String value) throws IOException {
        out.writeBytes(key);
        out.writeBytes("=");
        // Only the value is URL-encoded; the key goes out raw, and every pair, the last included,
        // ends with '&'.
        out.writeBytes(URLEncoder.encode(value, "UTF-8"));
        out.writeBytes("&");
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

}
