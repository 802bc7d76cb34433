package jaltalio;

/**
 * A named Stateflow item with a scope (data, event, message), which may be a port of its chart.
 */
public abstract class Port2 extends BaseChartObject {

    protected Port2(ParsedElement elem) {
        super(elem);
    }

    @Override
    public String getLabelKey() {
        return "name";
    }

    @Override
    public String getName2() {
        Attribute name = configSet.find("name");
        return name == null ? null : name.getValue().toDisplayString();
    }

    /**
     * The scope text, such as INPUT_DATA or OUTPUT_EVENT, or null when there is none.
     */
    public String getScope() {
        Attribute scope = configSet.find("scope");
        return scope == null ? null : scope.getValue().toDisplayString();
    }

    /**
     * Whether the item is tied to a port of its chart block (ChartPortsCreator adds the "port"
     * entry).
     */
    public boolean hasPort() {
        return getOwnEntry("port") != null;
    }

    /**
     * The port number as text, such as "2", or null when the item has no port.
     */
    public String getPortName() {
        // hasPort only checks that the entry exists, so this can return null while hasPort is
        // true, when the entry has no value.
        Attribute port = getOwnEntry("port");
        return (port == null || port.getValue() == null) ? null : port.getValue().toDisplayString();
    }

    public boolean isInput() {
        // Matched by prefix, so every INPUT_ scope counts, and isOutput works the same way for
        // OUTPUT_; a missing scope is neither input nor output.
        String scope = getScope();
        return scope != null && scope.startsWith("INPUT_");
    }

    public boolean isOutput() {
        String scope = getScope();
        return scope != null && scope.startsWith("OUTPUT_");
    }
}
