/*
 * Links a Stateflow chart's input and output objects to the Simulink port blocks under the chart's
 * block, and records each block's port value as a "port" attribute on the matching object. A first
 * pass only builds a text dump of chart, object and child block names; the dump is logged only if
 * a NullPointerException interrupts it. The second pass maps the trimmed names of input/output
 * data and messages and of output events. It then matches each port child block by name, with a
 * trailing "()" removed, and logs the unmatched names on both sides. Input events are not matched
 * to blocks; they are numbered 1, 2, 3 and so on, in the order getBoxes returns them.
 */
package jaltalio;

import java.util.Collection;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class ChartPortsCreator
{
    private static final Logger logger;
    /**
     * Chart whose objects receive the "port" attributes; fixed at construction.
     */
    private final StateflowChart chart;
    
    static {
        logger = Logger.getLogger(ChartPortsCreator.class);
    }
    
    public ChartPortsCreator(final StateflowChart chart) {
        this.chart = chart;
    }
    
    /**
     * Meant to run once per chart: a second run finds "port" already present on each matched
     * object and logs an error instead of replacing the value.
     */
    public void createPorts() {
        final StringBuilder sb = new StringBuilder();
        // This pass only reads names so that a failure has diagnostic context; the caught
        // exception is logged at info level and execution carries on to the matching pass.
        try {
            sb.append("Chart name: '").append(this.chart.getName2()).append("'\n");
            sb.append("Chart path: '").append(this.chart.getLabel2()).append("'\n");
            for (final DataObject dataObject : (Collection<DataObject>)this.chart.getStates()) {
                sb.append("  Data name: '").append(dataObject.getName2().trim()).append("'\n");
            }
            for (final StateflowMessage stateflowMessage : (Collection<StateflowMessage>)this.chart.getJunctions()) {
                sb.append("  Message name: '").append(stateflowMessage.getName2().trim()).append("'\n");
            }
            for (final StateflowEvent stateflowEvent : (Collection<StateflowEvent>)this.chart.getBoxes()) {
                sb.append("  Event name: '").append(stateflowEvent.getName2().trim()).append("'\n");
            }
            sb.append("\n");
            final BlockNode2 chartData = this.chart.getChartData();
            sb.append("Chart Block name: '").append(chartData.getName2().trim()).append("'\n");
            for (final ConfigElement configElement : (Collection<ConfigElement>)chartData.getAllChildren()) {
                if (configElement instanceof BlockNode2) {
                    final BlockNode2 blockNode2 = (BlockNode2)configElement;
                    sb.append("  Child name: '").append(blockNode2.getName2().trim()).append("'\n");
                }
            }
        }
        catch (NullPointerException ex) {
            ChartPortsCreator.logger.info("NullPointerException in ChartPortsCreator.create().  Debug info:\n" + sb.toString() + "\n", ex);
        }
        // Keys are trimmed names, and a later put replaces an earlier one: a message named like a
        // data object replaces it, and an output event replaces both.
        final HashMap<String, Port2> hashMap = new HashMap<String, Port2>();
        for (final DataObject dataObject2 : (Collection<DataObject>)this.chart.getStates()) {
            if (dataObject2.isInput() || dataObject2.isOutput()) {
                hashMap.put(dataObject2.getName2().trim(), dataObject2);
            }
        }
        for (final StateflowMessage stateflowMessage2 : (Collection<StateflowMessage>)this.chart.getJunctions()) {
            if (stateflowMessage2.isInput() || stateflowMessage2.isOutput()) {
                hashMap.put(stateflowMessage2.getName2().trim(), stateflowMessage2);
            }
        }
        // Input events are left out here because they get sequential numbers at the end instead of
        // a block value.
        for (final StateflowEvent stateflowEvent2 : (Collection<StateflowEvent>)this.chart.getBoxes()) {
            if (stateflowEvent2.isOutput()) {
                hashMap.put(stateflowEvent2.getName2().trim(), stateflowEvent2);
            }
        }
        for (final ConfigElement configElement2 : (Collection<ConfigElement>)this.chart.getChartData().getAllChildren()) {
            if (configElement2 instanceof BlockNode2) {
                final BlockNode2 blockNode3 = (BlockNode2)configElement2;
                if (!ChartUtil.isPort(blockNode3)) {
                    continue;
                }
                // For example, a port block named "trigger()" is looked up as "trigger".
                final String stripTrailingParens = this.stripTrailingParens(blockNode3.getName2().trim());
                final Port2 stateflowScopedElement = hashMap.get(stripTrailingParens);
                if (stateflowScopedElement == null) {
                    ChartPortsCreator.logger.error("Unable to find associated Stateflow object for Simulink port: " + stripTrailingParens);
                }
                else {
                    this.setPortAttribute(stateflowScopedElement, getPortValue(blockNode3));
                    // Removing each matched entry leaves only unmatched objects for the report
                    // below; a second block with the same name then finds nothing and logs an
                    // error.
                    hashMap.remove(stripTrailingParens);
                }
            }
        }
        for (final String name : hashMap.keySet()) {
            ChartPortsCreator.logger.error("Unable to find associated Simulink port for Stateflow object: " + name);
        }
        // For example, if the first and third events are inputs and the second is not, they get
        // port numbers 1 and 2.
        int n = 1;
        for (final StateflowEvent stateflowEvent3 : (Collection<StateflowEvent>)this.chart.getBoxes()) {
            if (stateflowEvent3.isInput()) {
                this.setPortAttribute(stateflowEvent3, new NumericValue(Integer.valueOf(n++)));
            }
        }
    }
    
    /**
     * Removes only one trailing pair, so "f()()" becomes "f()" and "f" is returned unchanged.
     */
    private String stripTrailingParens(final String s) {
        if (s.endsWith("()")) {
            return s.substring(0, s.length() - 2);
        }
        return s;
    }
    
    /**
     * Returns null when the block has no "Port" entry; setPortAttribute then adds a "port"
     * attribute whose value is null.
     */
    private static AbstractValue getPortValue(final BlockNode2 blockNode2) {
        final Attribute attribute = blockNode2.findEntry("Port");
        return (attribute == null) ? null : attribute.getValue();
    }
    
    /**
     * Only an attribute held directly by the object counts as existing; in that case the object is
     * left unchanged and an error is logged.
     */
    private void setPortAttribute(final Port2 stateflowScopedElement, final AbstractValue value) {
        if (stateflowScopedElement.getOwnEntry("port") != null) {
            ChartPortsCreator.logger.error("Unable to create 'port' attribute for object '" + stateflowScopedElement.getLabel() + "': " + "Attribute already exists.");
        }
        else {
            stateflowScopedElement.getConfigSet().add(new AttributeImpl("port", value, Sentinels.UNSET_INDEX));
        }
    }
}
