/*
 * Model exception built from a name alone, which getName returns.
 */
package jaltalio;

public class NamedModelException extends ModelException {
    private final String name;

    public String getName() {
        return name;
    }

    public NamedModelException(String name) {
        this.name = name;
    }
}
