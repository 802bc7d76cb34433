package jaltalio;

/**
 * One changed attribute as the report shows it: its name, the change on each side and the
 * values of the base, the left and the right model.
 */
public class AttributeEntry {
    private final ChangeType leftChange;
    private final ChangeType rightChange;
    private final MergeStatus status;
    private final String name;
    /**
     * Values are kept as given, so any of them may be null; formatValue shows null as empty text.
     */
    private final String ancestorValue;
    private final String leftValue;
    private final String rightValue;

    /**
     * The texts shown for the left and right values; the section may replace them.
     */
    public String leftDisplay;
    public String rightDisplay;

    /**
     * The section argument is not stored. The display texts start equal to the raw values, null
     * included.
     */
    public AttributeEntry(ElementChangesSection section, ChangeType leftChange, ChangeType rightChange,
            MergeStatus status, String name, String ancestorValue, String leftValue, String rightValue) {
        this.leftChange = leftChange;
        this.rightChange = rightChange;
        this.status = status;
        this.name = name;
        this.ancestorValue = ancestorValue;
        this.leftValue = leftValue;
        this.rightValue = rightValue;
        leftDisplay = leftValue;
        rightDisplay = rightValue;
    }

    public String getName() {
        return name;
    }

    public MergeStatus getStatus() {
        return status;
    }

    public ChangeType getLeftChange() {
        return leftChange;
    }

    public ChangeType getRightChange() {
        return rightChange;
    }

    public String getAncestorValue() {
        return ancestorValue;
    }

    public String getLeftValue() {
        return leftValue;
    }

    public String getRightValue() {
        return rightValue;
    }

    /**
     * Returns the text shown for a value; a missing value shows as an empty text.
     */
    public String formatValue(String value) {
        return (value == null) ? "" : value;
    }
}
