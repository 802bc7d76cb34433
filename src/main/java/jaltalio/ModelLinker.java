/*
 * Visitor that links a parsed model tree after parsing. The constructor indexes Stateflow charts
 * by instance name, graphical-interface ports by model name and MatData records by tag. enter
 * records the model and wires the parameter defaults. leave attaches default lookups and resolves
 * cross references for each element kind. verify, called afterwards, reports charts and chart
 * blocks that stayed unmatched. The model element must be entered before any leave, since most
 * leave branches read its defaults. SimulinkObjects are not linked here but collected by id for
 * the caller.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class ModelLinker implements Visitor {
    private static final Logger log = Logger.getLogger(ModelLinker.class);

    private ModelNode model;
    private MatData matData;
    private Chart chart;

    /**
     * chartBlocks maps instance name to StateflowChart, graphicalInterfaces maps model name to
     * BlockNode, dataRecords maps the tag's display string to DataRecordNode, pendingInstances
     * maps object id to SimulinkObject, and unlinkedBlocks maps chart path to a chart block that
     * found no chart. The maps are raw, and their values are cast on read.
     */
    private final Map chartBlocks = new HashMap();
    private final Map graphicalInterfaces = new HashMap();
    private final Map dataRecords = new HashMap();
    private final Map pendingInstances = new HashMap();
    private final Map unlinkedBlocks = new HashMap();

    public ModelLinker(Chart chart) {
        this.chart = chart;
        StateflowChart2 sf = chart.getStateflow();
        if (sf != null) {
            Collection<StateflowChart> charts = sf.getMachineChildren();
            for (StateflowChart c : charts) {
                // HashMap put means that with duplicate instance names the last chart wins; the
                // same holds for the two indexes below.
                chartBlocks.put(c.getInstanceName(), c);
            }
        }

        GraphicalInterfaceNode gi = chart.getModel().getGraphicalInterface();
        if (gi != null) {
            Collection<BlockNode> blocks = gi.getPorts();
            for (BlockNode b : blocks) {
                try {
                    String chartName = b.getModelName();
                    graphicalInterfaces.put(chartName, b);
                } catch (UnsupportedOperationException ex) {
                    // skip blocks that have no model name
                }
            }
        }

        matData = chart.getMatData();
        if (matData != null) {
            // Records without a tag entry are not indexed and can never be matched in leave.
            for (DataRecordNode r : (ArrayList<DataRecordNode>)matData.getRecords()) {
                Attribute tag = r.getTagEntry();
                if (tag != null) {
                    dataRecords.put(tag.getValue().toDisplayString(), r);
                }
            }
        }
    }

    @Override
    public boolean enter(ConfigElement element) {
        // Every visited element, of whatever type, gets the chart set as its forest.
        element.setModelForest(chart);

        if (element instanceof ModelNode) {
            // A second model is only logged; it still replaces the first in the field.
            if (model != null) {
                log.error("Found two models in one .mdl file");
            }
            model = (ModelNode) element;
            Defaults defaults = model.getBdDefaults();
            // The model must be entered before any leave callback runs, because those callbacks
            // read the model defaults: block parameter defaults fall back to the block defaults.
            if (defaults.blockParameterDefaults != null) {
                defaults.blockParameterDefaults.setLookup(defaults.blockDefaults);
            }
        }

        return true;
    }

    @Override
    public boolean leave(ConfigElement element) {
        // Filled only by the SystemNode branch, with a fresh map per call, so lines resolve only
        // against blocks of their own system.
        HashMap<String, BlockNode2> blocks = new HashMap<String, BlockNode2>();

        // Exactly one branch runs per element, chosen by the first instanceof that matches, so the
        // order of these tests matters for classes that extend one another. The method always
        // returns true.
        if (element instanceof BlockNode2) {
            BlockNode2 b2 = (BlockNode2)element;
            attachToRoot(b2);

            // For a block "B" whose parent block is named "A/x", the path is "A//x/B": slashes
            // inside names are doubled, so a single slash separates levels.
            String path = chartPath(b2);
            if (ChartUtil.isChartBlock(b2)) {
                StateflowChart c = (StateflowChart)chartBlocks.get(path);
                // A match links block and chart both ways; a miss is parked in unlinkedBlocks for
                // verify to report.
                if (c != null) {
                    c.setChartData(b2);
                    b2.setProperties(c);
                    c.setNameFromChart();
                } else {
                    unlinkedBlocks.put(path, b2);
                }
            }
            // Newlines in the path become spaces before the lookup, so a block path "My\nChart"
            // matches the interface name "My Chart".
            String chartName = path.replaceAll("\\n", " ");
            if (graphicalInterfaces.containsKey(chartName)) {
                BlockNode gib = (BlockNode)graphicalInterfaces.get(chartName);
                b2.setBlockTypeRef(gib);
                gib.setSubchart(b2);
            }
            if (matData != null) {
                Iterable<Attribute> attributes = b2.getConfigSet();
                // Any config-set attribute whose display value equals a record tag gets the
                // record's Data value in its place. A record without Data only logs a warning and
                // leaves the attribute unchanged.
                for (Attribute cs : attributes) {
                    String id = cs.getValue().toDisplayString();
                    DataRecordNode record = (DataRecordNode)dataRecords.get(id);
                    if (record != null) {
                        Attribute data = record.getDataEntry();
                        if (data != null) {
                            cs.setValue(data.getValue());
                        } else {
                            log.warn("Missing 'Data' attribute in DataRecord element.");
                        }
                    }
                }
            }
        } else if (element instanceof Line) {
            // Line, Annotation and System rely on model having been set in enter.
            applyDefaults(element, model.getBdDefaults().lineDefaults);
        } else if (element instanceof AnnotationNode) {
            applyDefaults(element, model.getBdDefaults().chartDefaults);
        } else if (element instanceof SystemNode) {
            SystemNode sn = (SystemNode)element;
            applyDefaults(sn, model.getBdDefaults().systemDefaults);

            Collection<BlockNode2> bl = sn.getBlocks();
            for (BlockNode2 b : bl) {
                // Blocks are keyed by the display string of their SID; duplicate SIDs keep the
                // last block.
                blocks.put(b.getSidParam().getValue().toDisplayString(), b);
            }
            Collection<Line> lines = sn.getLines();
            for (Line line : lines) {
                line.resolveSource(blocks);
                line.resolveDestination(blocks);
            }
        } else if (element instanceof SimulinkObject) {
            SimulinkObject so = (SimulinkObject)element;
            // Objects are only collected here, and duplicate ids keep the last one.
            pendingInstances.put(so.getObjectId(), so);
        } else if (element instanceof LibraryBlock) {
            LibraryBlock fn = (LibraryBlock)element;
            BlockNode2 chartBlock = fn.getChart().getChartData();
            if (chartBlock != null) {
                SystemNode system = chartBlock.getSubsystem();
                String name = fn.functionName();
                BlockNode2 fb = null;
                // The first block whose Name parameter equals the function name is linked both
                // ways.
                Collection<BlockNode2> blockList = system.getBlocks();
                for (BlockNode2 b : blockList) {
                    if (name.equals(b.getNameParam().getValue().toDisplayString())) {
                        fb = b;
                        break;
                    }
                }
                if (fb != null) {
                    fn.setFunction(fb);
                    fb.setNameOverride(fn);
                } else {
                    log.error("Could not find Simulink Function block by name: " + name);
                }
            } else {
                log.error("Could not find Simulink Chart block for Stateflow Chart.");
            }
        } else if (element instanceof AtomicSubchart) {
            AtomicSubchart asc = (AtomicSubchart)element;
            // The block name comes from the blockName entry of the element's "simulink" child. It
            // is searched among the blocks of each SystemNode child of the chart block.
            String blockPath = asc.findChild("simulink").getOwnEntry("blockName").getValue().toDisplayString();
            boolean found = false;
            Collection<ConfigElement> children = asc.getChart().getChartData().getChildren();
            loop:
            for (ConfigElement child : children) {
                if (found == false) {
                    if (child instanceof SystemNode) {
                        SystemNode s = (SystemNode)child;
                        Collection<BlockNode2> subBlocks = s.getBlocks();
                        for (BlockNode2 sb : subBlocks) {
                            if (sb.getName2().equals(blockPath)) {
                                // A block with the right name but another kind is skipped, and the
                                // search goes on; the first chart-reference or function block ends
                                // both loops through the label.
                                if (ChartUtil.isChartRefBlock(sb) || ChartUtil.isFunctionBlock(sb)) {
                                    asc.setSubchartRef(sb);
                                    found = true;
                                    break loop;
                                }
                            }
                        }
                    }
                } else {
                    break;
                }
            }
            if (found == false) {
                log.error("Could not find corresponding block in Simulink for AtomicSuchart. Path: " + FunctionUtil.pathOf(asc));
            }
        } else if (element instanceof CellTypeConverter) {
            CellTypeConverter ctc = (CellTypeConverter)element;
            Collection<ConfigElement> cellElements = ctc.children8;
            // Every child of the converter, whatever its type, looks up missing attributes in the
            // mask parameter defaults.
            for (ConfigElement ce : cellElements) {
                applyDefaults(ce, model.getBdDefaults().maskParameterDefaults);
            }
        } else if (element instanceof MaskContainer) {
            Attribute className = element.getConfigSet().find("$ClassName");
            Attribute propName = element.getConfigSet().find("$PropName");
            // Only mask containers whose $ClassName is Simulink.Mask and whose $PropName is
            // MaskObject get the mask defaults; a missing attribute of either kind skips them.
            if (className != null && "Simulink.Mask".equals(className.getValue().toDisplayString()) &&
                propName != null && "MaskObject".equals(propName.getValue().toDisplayString()))
            {
                applyDefaults(element, model.getBdDefaults().maskDefaults);
            }
        }

        return true;
    }

    /**
     * Runs the checks only when the chart has Stateflow content. All failures are collected first
     * and then thrown together as one IllegalStateException with the combined message.
     */
    public void verify() {
        ErrorCollector collector = new ErrorCollector();

        StateflowChart2 sf = chart.getStateflow();
        if (sf != null) {
            Map charts = chartBlocks;
            Set<Map.Entry> entries = charts.entrySet();
            for (Map.Entry<String, StateflowChart> entry : entries) {
                String key = entry.getKey();
                // A chart whose chart data is still null was never matched by any block in leave.
                if (entry.getValue().getChartData() == null) {
                    collector.add(new IllegalStateException("Missing Chart Block for Chart: " + key));
                }
            }

            Map blocks = unlinkedBlocks;
            entries = blocks.entrySet();
            for (Map.Entry<String, BlockNode2> entry : entries) {
                String key = entry.getKey();
                if (entry.getValue().getProperties() == null) {
                    collector.add(new IllegalStateException("Missing Chart for Chart Block: " + key));
                }
            }
        }

        if (collector.getErrors().isEmpty() == false) {
            throw new IllegalStateException("Linker results verification failed: " + collector.getMessage());
        }
    }

    /**
     * With parameter defaults present, the block goes through them, and they in turn fall back to
     * the block defaults as set up in enter. Otherwise the block looks up the block defaults
     * directly.
     */
    private void attachToRoot(BlockNode2 b2) {
        Defaults defaults = model.getBdDefaults();
        if (defaults.blockParameterDefaults != null) {
            defaults.blockParameterDefaults.applyParameterDefaults(b2);
        } else {
            b2.setLookup(defaults.blockDefaults);
        }
    }

    /**
     * Makes the element look up the attributes it lacks in the given defaults, when the model
     * has them.
     */
    private void applyDefaults(ConfigElement element, ChildLookup defaults) {
        if (defaults != null) {
            element.setLookup(defaults);
        }
    }

    /**
     * Walks every ancestor, but only block ancestors add a level, so systems between blocks leave
     * no trace in the path.
     */
    private static String chartPath(BlockNode2 block) {
        String path = block.getName2().replaceAll("/", "//");
        ConfigElement parent = block.getParent();
        while (parent != null) {
            if (parent instanceof BlockNode2) {
                String name2 = ((BlockNode2)parent).getName2();
                path = name2.replaceAll("/", "//") + "/" + path;
            }
            parent = parent.getParent();
        }

        return path;
    }

    /**
     * Returns the live map, which is filled during leave, so it is complete only after the walk.
     */
    public Map getPendingInstances() {
        return pendingInstances;
    }
}
