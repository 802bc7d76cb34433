/*
 * A link element fixed to rel "stylesheet" and type "text/css", so callers give only the href.
 */
package jaltalio;

public class StylesheetLink extends Link {

    public StylesheetLink(String href) {
        super("stylesheet", "text/css", href);
    }
}
