package jaltalio;

/**
 * The highlight scheme that sm_display_element shows an element with. Its text form is the name
 * of the scheme, such as "linetrace".
 */
public class DisplayElement {

    /**
     * hilite must not be null, since toString dereferences it.
     */
    private final HiliteType hilite;

    public DisplayElement(HiliteType hilite) {
        this.hilite = hilite;
    }

    @Override
    public String toString() {
        return hilite.toString();
    }
}
