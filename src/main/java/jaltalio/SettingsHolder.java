/*
 * Holds an optional string value and a boolean flag; getInstance returns the instance kept in
 * ServiceHolder, and the public constructor makes independent ones.
 */
package jaltalio;

public class SettingsHolder {
    
    private String value;
    boolean flag;
    
    public static SettingsHolder getInstance() {
        return ServiceHolder.instance;
    }
    
    public SettingsHolder() {
        value = null;
        flag = false;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Only null counts as empty; an empty string does not.
     */
    public boolean isEmpty() {
        return value == null;
    }

    public boolean isFlagSet() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

}
