/*
 * Represents the top-level model section. The constructor sorts its parsed children by type into
 * the system definition, config sets, config-set defaults, graphical interface, extra mask
 * containers and the defaults gathered by DefaultsCollector. If the system lacks a Name, it is
 * given the model's Name. The setters for graphical interface, defaults and config sets accept a
 * value only while the field is still null. Children are listed in a fixed order, starting with
 * the ports and placing the system definition after the defaults, and getAllChildren also appends
 * the chart machine once a handle is set.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.apache.log4j.Logger;

public class ModelNode extends ChildHolder  {
    static final private Logger log = Logger.getLogger(ModelNode.class);
    
    /**
     * Taken from the section type; it is the section name, the label fallback, and the value
     * Library marks a library.
     */
    private final String modelName;
    
    private GraphicalInterfaceNode graphicalInterface;
    public GroupNode configSets;
    public MapApplier configSetsDefaults;
    
    private Defaults bdDefaults;
    public final SystemNode mainDefinition;
    /**
     * Holds the MaskContainer children found by the constructor.
     */
    public final List extraChildren = new ArrayList();

    /**
     * Set later through setHandle; getAllChildren reads its machine only when the handle is
     * non-null.
     */
    public StateflowChart2 handle;
    public BaseWorkspaceNode ports;
    public ModelWorkspaceNode ports2;

    public ModelNode(ParsedElement section) {
        super(section);

        // Results are collected in locals so that the final mainDefinition field is assigned
        // exactly once, after the loop.
        DefaultsCollector collector = new DefaultsCollector();
        SystemNode mainDefinition = null;
        GroupNode configSets = null;
        MapApplier configSetsDefaults = null;
        GraphicalInterfaceNode graphicalInterface = null;

        for (Iterator iterator = section.children.iterator(); iterator.hasNext();) {
            ConfigElement child = (ConfigElement) iterator.next();

            // Each branch just assigns its local, so a later child of the same kind replaces an
            // earlier one. Defaults sections are taken by collector.accept, and a child rejected
            // by every test is logged.
            if (child instanceof SystemNode) {
                mainDefinition = (SystemNode)child;
                // The model's Name attribute is added to the system's config set only when the
                // system has no Name of its own.
                if (mainDefinition.getOwnEntry("Name") == null)
                    mainDefinition.getConfigSet().add(getName3());
            } else if (child instanceof GroupNode) {
                configSets = (GroupNode)child;
            } else if (child instanceof MapApplier) {
                configSetsDefaults = (MapApplier)child;
            } else if(child instanceof GraphicalInterfaceNode) {
                graphicalInterface = (GraphicalInterfaceNode)child;
            } else if (child instanceof MaskContainer){
                extraChildren.add((MaskContainer)child);
            } else if (collector.accept(child)) {
                // Nothing to do ...
            } else
                logUnexpectedChild(log, this, child, null);
            // Every child, whether matched or only logged, is parented to this model.
            child.setParent(this);
        }

        this.modelName = section.type;
        // build runs after every child has been seen, so all defaults sections are collected
        // first.
        this.bdDefaults = collector.build();

        this.mainDefinition = mainDefinition;
        this.configSets = configSets;
        this.configSetsDefaults = configSetsDefaults;
        this.graphicalInterface = graphicalInterface;
    }
    
    /**
     * Children are fixed at construction, so adding one later is unsupported.
     */
    public void addChild(ConfigElement ss) {
        throw new UnsupportedOperationException();
    }
    
    public void setHandle(StateflowChart2 handle) {
        this.handle = handle;
    }
    
    public void setPorts(BaseWorkspaceNode ports) {
        this.ports = ports;
    }
    
    public void setPorts2(ModelWorkspaceNode ports2) {
        this.ports2 = ports2;
    }
    
    public boolean hasChildren() {
        // Always true, since the system definition is always listed among the children.
        return true;
    }

    public Collection getChildren() {
        final ArrayList result = new ArrayList();
        // Skips nulls, so optional parts that were never set are left out of the list.
        Consumer addToResult = new Consumer<ConfigElement>() {
            public void accept(ConfigElement t) {
                if (t != null) result.add(t);
            }};
        
        addToResult.accept(ports);
        addToResult.accept(ports2);

        addToResult.accept(graphicalInterface);
        addToResult.accept(configSets);
        addToResult.accept(configSetsDefaults);

        if (bdDefaults != null) {
            addToResult.accept(bdDefaults.systemDefaults);
            addToResult.accept(bdDefaults.blockDefaults);
            addToResult.accept(bdDefaults.chartDefaults);
            addToResult.accept(bdDefaults.lineDefaults);
        }
        result.add(mainDefinition);
        result.addAll(extraChildren);
        result.addAll(getOwnChildren());

        return result;
    }
    
    /**
     * Same as getChildren, but the chart machine is also included, when set.
     */
    public Collection getAllChildren() {
        final ArrayList result = new ArrayList();
        Consumer addToResult = new Consumer<ConfigElement>() {
            public void accept(ConfigElement t) {
                if (t != null) result.add(t);
            }};
        
        addToResult.accept(ports);
        addToResult.accept(ports2);

        addToResult.accept(graphicalInterface);
        addToResult.accept(configSets);
        addToResult.accept(configSetsDefaults);

        if (bdDefaults != null) {
            addToResult.accept(bdDefaults.systemDefaults);
            addToResult.accept(bdDefaults.blockDefaults);
            addToResult.accept(bdDefaults.chartDefaults);
            addToResult.accept(bdDefaults.lineDefaults);
        }
        result.add(mainDefinition);
        result.addAll(extraChildren);
        result.addAll(getOwnChildren());
        
        if (handle != null) {
            result.add(handle.machine);
        }
        return result;
    }

    public String getLabel() {
        Attribute n = getName3();
        
        // Uses the Name attribute when present, otherwise the section type.
        return n == null ? modelName : n.getValue().toDisplayString();
    }
    
    public String getKindName() {
        return "Model";
    }
    
    public Attribute getName3() {
        return configSet.find("Name");
    }
    
    /**
     * Does nothing when no config-set defaults section was found.
     */
    public void apply(Map oldToNew) {
        if (configSetsDefaults != null) {
            configSetsDefaults.apply(oldToNew);
        }
    }

    public void setLookup(ChildLookup c) {
        throw new UnsupportedOperationException();
    }

    public String getSectionName() {
        return modelName;
    }
    
    public Attribute getVersion() {
        return configSet.find("Version");
    }

    public void setGraphicalInterface(GraphicalInterfaceNode graphicalInterface) {
        // The new value is parented to this model only when it is accepted; a second call logs an
        // error and keeps the first value.
        if (this.graphicalInterface == null) {
            graphicalInterface.setParent(this);
            this.graphicalInterface = graphicalInterface;
        } else
            log.error("Tried to set graphicalInterface after it was already set to a non-null value.  Discarding new value.");
    }

    public GraphicalInterfaceNode getGraphicalInterface() {
        return graphicalInterface;
    }

    /**
     * The defaults sections that the comparison matches group by group: system, line, annotation
     * and block defaults, each group empty when the model has no such section.
     */
    public ElementGroups getGroups() {
        if (bdDefaults == null) {
            return new ElementGroups(Collections.EMPTY_LIST, Collections.EMPTY_LIST, Collections.EMPTY_LIST, Collections.EMPTY_LIST);
        }
        return new ElementGroups(group(bdDefaults.systemDefaults), group(bdDefaults.lineDefaults),
                group(bdDefaults.chartDefaults), group(bdDefaults.blockDefaults));
    }

    /**
     * Wraps a possibly null defaults section as an empty group or a one-element group.
     */
    private static Collection group(ConfigElement element) {
        return element == null ? Collections.EMPTY_LIST : Collections.singletonList(element);
    }

    public Defaults getBdDefaults() {
        return bdDefaults;
    }

    public void setBdDefaults(Defaults bdDefaults) {
        // attachTo runs before the field is set; a second call is discarded with an error.
        if (this.bdDefaults == null) {
            bdDefaults.attachTo(this);
            this.bdDefaults = bdDefaults;
        } else
            log.error("Tried to set bdDefaults after it was already set to a non-null value.  Discarding new value.");
    }
    
    public void setConfigSets(GroupNode configSets, MapApplier configSetsDefaults) {
        // Acceptance depends only on configSets being unset, and either argument may be null. A
        // call with null configSets therefore stores nulls and leaves the setter open for a later
        // call.
        if (this.configSets == null) {
            if (configSets != null) configSets.setParent(this);
            if (configSetsDefaults != null) configSetsDefaults.setParent(this);
            this.configSets = configSets;
            this.configSetsDefaults = configSetsDefaults;
        } else
            log.error("Tried to set configSets after it was already set to a non-null value.  Discarding new value.");
    }

    public boolean isLibrary() {
        // True only when the section type is exactly Library.
        return "Library".equals(getSectionName());
    }
}
