package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The Stateflow section of a model. In a .mdl file its charts, states, transitions, data and so
 * on are flat sections that name their parent by id (treeNode or linkNode); in a .slx file they
 * are nested already. The constructor puts each item under its parent and initialises the charts,
 * their instances and the references between items.
 */
public class StateflowChart2 extends ChildHolder {
    private static final Logger logger = Logger.getLogger(StateflowChart2.class);

    public StateflowMachine machine;
    private final List charts = new ArrayList();
    private final List instances = new ArrayList();
    private final List targets = new ArrayList();
    private final List roots = new ArrayList();
    private final Map elementsById = new HashMap();

    /**
     * All children are registered by collect before any owner is looked up, so findOwner can
     * resolve a parent id that appears later in the section. Charts are initialised only after the
     * nesting loop, so each chart already holds its flat items.
     */
    public StateflowChart2(ParsedElement section) {
        super(section);
        for (Iterator it = section.children.iterator(); it.hasNext();) {
            collect((ConfigElement) it.next());
        }
        // Flat (.mdl) items go under the container that their tree or link node names.
        for (Iterator it = section.children.iterator(); it.hasNext();) {
            ConfigElement child = (ConfigElement) it.next();
            // The machine, charts, instances and targets are placed by the later steps, not by
            // their tree or link node.
            if (child == machine || charts.contains(child) || instances.contains(child) || targets.contains(child)) {
                continue;
            }
            ConfigElement owner = findOwner(child);
            if (owner instanceof ContainerNode) {
                ((ContainerNode) owner).addChild(child);
            } else {
                // Items with no owner id, an unknown id, or an owner that is not a container stay
                // at the top of this section.
                roots.add(child);
                child.setParent(this);
            }
        }
        for (Iterator it = charts.iterator(); it.hasNext();) {
            StateflowChart chart = (StateflowChart) it.next();
            // initChart runs before initChildren for every chart, and both receive the complete id
            // map.
            chart.initChart(machine, elementsById);
            chart.initChildren(this, chart, machine, elementsById);
        }
        for (Iterator it = instances.iterator(); it.hasNext();) {
            ((StateflowInstance) it.next()).initInstance(elementsById);
        }
        for (Iterator it = targets.iterator(); it.hasNext();) {
            ((StateflowTarget) it.next()).setParent(machine != null ? (ConfigElement) machine : this);
        }
        if (machine != null) {
            machine.setParent(this);
        }
    }

    /**
     * Registers the element and, for nested (.slx) content, its descendants by id and kind.
     */
    private void collect(ConfigElement element) {
        if (element instanceof StateflowMachine) {
            // A second machine is logged and then replaces the first. Items already collected from
            // the first machine stay registered.
            if (machine != null) {
                logger.error("More than one Stateflow machine in one model");
            }
            machine = (StateflowMachine) element;
            for (Iterator it = machine.getMachineItems().iterator(); it.hasNext();) {
                collect((ConfigElement) it.next());
            }
        } else if (element instanceof StateflowChart) {
            charts.add(element);
        } else if (element instanceof StateflowInstance) {
            instances.add(element);
        } else if (element instanceof StateflowTarget) {
            targets.add(element);
        }
        if (element instanceof ParamHolder) {
            int id = ((ParamHolder) element).getId();
            // Id 0 is never registered, so no element can name an id-0 item as its owner. With a
            // duplicate id, the later element replaces the earlier one in the map.
            if (id != 0) {
                elementsById.put(Integer.valueOf(id), element);
            }
        }
        // The descent stops at Stateflow elements. Their own children are not registered here.
        if (element instanceof ParamHolder && !(element instanceof StateflowElement)) {
            for (Iterator it = element.getChildren().iterator(); it.hasNext();) {
                Object child = it.next();
                if (child instanceof ConfigElement && !(child instanceof StateflowElement)) {
                    collect((ConfigElement) child);
                }
            }
        }
    }

    /**
     * The element named as parent by the first id of the treeNode (states) or linkNode (other
     * items) entry, or null.
     */
    private ConfigElement findOwner(ConfigElement element) {
        Attribute link = element.getConfigSet().find("treeNode");
        if (link == null) {
            link = element.getConfigSet().find("linkNode");
        }
        if (link == null || !(link.getValue() instanceof IntersectionPoint)) {
            return null;
        }
        Number[] ids = ((IntersectionPoint) link.getValue()).values;
        // Only the first id counts. An empty id list, or an id that is not in the map, gives null.
        return ids.length == 0 ? null : (ConfigElement) elementsById.get(Integer.valueOf(ids[0].intValue()));
    }

    /**
     * The charts of the machine.
     */
    public Collection getMachineChildren() {
        return charts;
    }

    public Collection getTargets() {
        return targets;
    }

    public Collection getInstances() {
        return instances;
    }

    public Map getElementsById() {
        return elementsById;
    }

    @Override
    public void addChild(ConfigElement child) {
        // Children come only from the constructor, so adding one throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasChildren() {
        return !getChildren().isEmpty();
    }

    @Override
    public Collection getChildren() {
        // A new list is built on every call, in the order machine, charts, targets, roots, own
        // children. Instances are not included.
        List result = new ArrayList();
        if (machine != null) {
            result.add(machine);
        }
        result.addAll(charts);
        result.addAll(targets);
        result.addAll(roots);
        result.addAll(getOwnChildren());
        return result;
    }

    @Override
    public Collection getAllChildren() {
        return getChildren();
    }

    @Override
    public String getLabel() {
        return "Stateflow";
    }

    @Override
    public String getKindName() {
        return "Stateflow";
    }

    @Override
    public String getSectionName() {
        return "Stateflow";
    }

    @Override
    public void setLookup(ChildLookup lookup) {
        throw new UnsupportedOperationException();
    }
}
