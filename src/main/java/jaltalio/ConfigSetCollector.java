/*
 * Gathers the top-level elements of a model file and, on reset, dispatches them into the owner's
 * target model. addChild only stores elements. reset walks them in arrival order: it adds model
 * nodes to the target with their line, holds back the graphical interface and defaults until the
 * walk ends, and picks the active configuration set from the config-set list. It finally installs
 * a rebuilt ConfigurationSets array on the root. The owner's configSetInfo and diagramRef fields
 * are read and written during the walk.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Collects the top-level elements as they are received and hands them to the
 * linker when reset() is called. reset() also works out the active
 * configuration set and rebuilds the ConfigurationSets array of the block
 * diagram root.
 */
public class ConfigSetCollector implements ElementContext
{
    final SlxModelFile owner;
    /**
     * Raw list of ElementContext instances in arrival order; reset iterates it but does not clear
     * it.
     */
    private ArrayList children;
    
    public ConfigSetCollector(SlxModelFile modelFile)
    {
        owner = modelFile;
        //we only need to store children until we reset it
        children = new ArrayList();
    }

    @Override
    public void addChild(ElementContext element)
    {
        children.add(element);
    }
    
    @Override
    public void reset()
    {
        // Held until after the loop, so the root receives them once wherever they sat among the
        // children; if several appear, the last one wins.
        GraphicalInterfaceNode graphicalInterface = null;
        Defaults bdDefaults = null;
        List configSetEntries = new ArrayList();
        // Traverse children, computing the active configuration object and
        // capturing BlockDiagram's defaults and GraphicalInterface
        // Also capture valid config-sets for use with the active configuration
        // object also known as the "diagramRef"
        for (ElementContext element : (ArrayList<ElementContext>) children)
        {
            // Dispatch goes by the runtime type of the wrapped element, and anything matching no
            // branch goes to the general addNode.
            ConfigElement node = element.getElement();
            if (node instanceof ModelNode)
            {                
                owner.target.addNode((ModelNode) node, element.getLine());
            }
            else if (node instanceof StateflowChart2)
            {
                owner.target.addNode((StateflowChart2) node, element.getLine());
            }
            else if (node instanceof GraphicalInterfaceNode)
            {
                graphicalInterface = (GraphicalInterfaceNode) node;
            }
            else if (node instanceof BlockDiagramDefaults)
            {
                bdDefaults = ((BlockDiagramDefaults) node).defaults;
            }
            else if (node instanceof ConfigSetInfoNode)
            {
                // The match below reads this field during the same walk, so only info seen before
                // the config-set list, or already on the owner, is consulted.
                owner.configSetInfo = (ConfigSetInfoNode) node;
            }
            else if (node instanceof ConfigSetListNode)
            {
                Iterator i = node.getChildren().iterator();
                while (i.hasNext())
                {
                    Object o = i.next();
                    if (o instanceof ConfigSetEntry)
                    {
                        // Every ConfigSetEntry is kept for the rebuilt array, whether or not it
                        // becomes the active one.
                        configSetEntries.add(o);
                        ConfigSetEntry config = (ConfigSetEntry) o;
                        // find active config here
                        if (owner.diagramRef == null)
                        {
                            String name = config.getConfigSet().getValue("Name");
                            int oid = ((SimulinkObject) config).getObjectId();
                            if (owner.configSetInfo != null && owner.configSetInfo.getActiveName().equals(name))
                            {
                                AttributeList attributeList = owner.configSetInfo.getActiveConfigSet();
                                // The entry's object id is added to the active attribute list
                                // before the entry's type is checked.
                                attributeList.add(new AttributeImpl("$ObjectID", new NumericValue(Integer.valueOf(oid)), 0));
                                List noChildren = Collections.emptyList();
                                if (o instanceof ConfigSetNode2)
                                {
                                    // The active set is built as a childless Array element from
                                    // the info's attribute list, not from the entry itself.
                                    ElementNode elementNode = new ElementNode(
                                       "Array",
                                       new String[]
                                        {
                                           "Simulink.ConfigSet"
                                        },                                
                                       attributeList.asList(),
                                       noChildren,
                                       0,
                                       0,
                                       0);                                    
                                    owner.diagramRef = new ConfigSetNode(elementNode);
                                }
                                else if (o instanceof ConfigSetRefNode2)
                                {
                                    // ignore the configset-reference
                                }
                                else
                                {
                                    SlxModelFile.LOG.error(String.format(
                                        "Expected Active Configuration to be of type %s or %s, but found %s. Leaving Active Configuration unassigned.",
                                        "Simulink.ConfigSet",
                                        "Simulink.ConfigSetRef",
                                        o.getClass().getName()));
                                }
                            }
                        }
                    }
                    else
                    {
                        // Other children are logged and skipped without stopping the walk.
                        SlxModelFile.LOG.error("Unexpected child of R2015a (or newer) ConfigSet element: " + o.toString());
                    }
                }
            }
            else if (node instanceof MatData)
            {
                owner.target.addNode((MatData) node, element.getLine());
            }
            else
            {
                owner.target.addNode(node, element.getLine());
            }
        }
        // Apply deferred assignment of BlockDiagram's components
        if (graphicalInterface != null)
        {
            owner.target.getRoot().setGraphicalInterface(graphicalInterface);
        }
        if (bdDefaults != null)
        {
            owner.target.getRoot().setBdDefaults(bdDefaults);
        }
        // With no entries, no array is built and setConfigSets is not called.
        if (configSetEntries.size() > 0)
        {
            List attributes = new ArrayList();
            attributes.add(new AttributeImpl("PropName",
                                             new PlainValue("ConfigurationSets"),
                                             0));
            attributes.add(new AttributeImpl("Type",
                                             new PlainValue("Handle"),
                                             0));
            // The dimension is 1 by the entry count: three entries give "1*3".
            attributes.add(new AttributeImpl("Dimension",
                                             new PlainValue("1*"
                                                            + Integer.toString(configSetEntries.size())),
                                             0));
            // Reconstitute the ConfigSets array from the collected entries
            ElementNode arrayNode = new ElementNode("Array",
                                               new String[]{"Array"},
                                               attributes, configSetEntries,
                                               0, 0, configSetEntries.size());
            // The entries become the Array element's children, wrapped as a group and passed to
            // the root with diagramRef, which may still be null.
            GroupNode configSetsGroup = new GroupNode(arrayNode);
            owner.target.getRoot().setConfigSets(configSetsGroup, owner.diagramRef);
        }
    }

    @Override
    public ConfigElement getElement()
    {
        // The top level wraps no element of its own, so asking for one is an error.
        throw new UnsupportedOperationException();
    }

    @Override
    public void addAttribute(Attribute attribute)
    {
        // Attributes cannot belong to the top level; they are logged and dropped.
        SlxModelFile.LOG.error("Unexpected attribute at top level");
    }

    @Override
    public String[] getPath()
    {
        return new String[0];
    }

    @Override
    public int getLine()
    {
        // Reports the size of the sections added so far as the position of the top level.
        return owner.target.currentLine();
    }
}
