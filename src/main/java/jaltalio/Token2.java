/*
 * A token read from model text: its raw text, a value form, and a single-character test.
 */
package jaltalio;

public interface Token2 {
    boolean matchesChar(int index);

    String getText();

    String getValue();

}
