/*
 * Shared field-name arrays for responses, both starting with retValue.
 */
package jaltalio;

public class ResponseFields {

    public static final String[] errorFields = { "retValue", "errorMsg" };

    public static final String[] messageFields = { "retValue", "msg" };

}
