package jaltalio;

/**
 * Callback for a value chosen in a selection control, such as a license type radio option.
 */
public interface SelectionListener {
    /**
     * Respond to a selection.
     * 
     * @param value  Selected value.
     */
    void onSelect(Object value);
}
