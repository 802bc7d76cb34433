/*
 * Holds one parsed element: its type name, path, attributes, child elements, source line and
 * character offsets. createNode maps it to a concrete ConfigElement class. It tries exact type
 * names first, then falls back on positions in the path, and creates a generic text node as the
 * last resort. The remaining methods are linear lookups over the attribute and child lists. type
 * and format can be changed after construction, while the other fields are final. The format
 * starts as MDL.
 */
package jaltalio;

import java.util.List;

import org.apache.log4j.Logger;

import com.garravik.module.util.StringUtils;

public class ParsedElement {
    private static final Logger log = Logger.getLogger(ParsedElement.class);

    public String type;
    public SourceFormat format;
    public final String[] path;
    /**
     * Raw lists: attributes holds Attribute objects, and children holds ConfigElement objects, as
     * cast by the lookups below.
     */
    public final List attributes;
    public final List children;
    public final int line;

    public final int startOffset;
    public final int endOffset;

    public ParsedElement(String type, String[] path,
                         List attributes, List children,
                         int line, int startOffset, int endOffset)
    {
        this.type = type;
        this.path = path;
        this.attributes = attributes;
        this.children = children;
        this.line = line;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.format = SourceFormat.MDL;
    }

    /**
     * Type names are tested in order, and the path fallbacks apply only to unmatched types. With
     * the unknown type "Foo", path ["Model", "GraphicalInterface", "Foo"] gives a BlockNode,
     * ["Stateflow", "Foo"] gives a StateflowElement, and ["Foo"] logs a warning and gives a
     * TextNode2.
     */
    public ConfigElement createNode() {
        if (type.equals("Model") || type.equals("Library")) {
            return new ModelNode(this);
        } else if (type.equals("GraphicalInterface")) {
            return new GraphicalInterfaceNode(this);
        } else if (type.equals("Object")) {
            return MaskContainer.create(this);
        } else if (type.equals("Array")) {
            return ArrayVariable.create2(this);
        } else if (type.equals("Simulink.ConfigSet")) {
            // Length is checked before indexing. A config set at path ["Model", "Array",
            // "Simulink.ConfigSet"] gets the Array variant, while one directly under the model
            // gets the plain one.
            return (path.length > 2 && path[1].equals("Array")) ?
                    new ConfigSetNode2(this) :
                    new ConfigSetNode(this);
        } else if (type.equals("Simulink.ConfigSetRef")) {
            return (path.length > 2 && path[1].equals("Array")) ?
                    new ConfigSetRefNode2(this) :
                    new ConfigSetRefNode(this);
        } else if (type.equals("CustomProperty")) {
            return new CustomPropertyNode(this);
        } else if (type.equals("EnumStrPairs")) {
            return new EnumStrPairsNode(this);
        } else if (type.equals("Simulink.SigProp")) {
            return new SigPropNode(this);
        } else if (type.equals("SystemDefaults")) {
            return new SystemDefaults(this);
        } else if (type.equals("BlockDefaults")) {
            return new BlockDefaults(this);
        } else if (type.equals("BlockParameterDefaults")) {
            return new BlockParameterDefaults(this);
        } else if (type.equals("AnnotationDefaults")) {
            return new AnnotationDefaultsElement(this);
        } else if (type.equals("LineDefaults")) {
            return new LineDefaults(this);
        } else if (type.equals("MaskDefaults")) {
            return new MaskDefaults(this);
        } else if (type.equals("MaskParameterDefaults")) {
            return new MaskParameterDefaults(this);
        } else if (type.equals("System")) {
            return new SystemNode(this);
        } else if (type.equals("Block")) {
            return createBlockNode(this);
        } else if (type.equals("Port")) {
            return new PortElement(this);
        } else if (type.equals("List")) {
            return new ListTypeNode(this);
        } else if (type.equals("LinkData")) {
            return new LinkDataNode(this);
        } else if (type.equals("DialogParameters")) {
            return new DialogParametersNode(this);
        } else if (type.equals("Line")) {
            return Line.newLine(this);
        } else if (type.equals("Branch")) {
            return Branch.newBranch(this);
        } else if (type.equals("Annotation")) {
            return new AnnotationNode(this);
        } else if (type.equals("Stateflow")) {
            return new StateflowChart2(this);
        } else if (type.equals("machine")) {
            return new StateflowMachine(this);
        } else if (type.equals("chart")) {
            return new StateflowChart(this);
        } else if (type.equals("state")) {
            return State.create(this);
        } else if (type.equals("junction")) {
            return Junction.create(this);
        } else if (type.equals("data")) {
            // The same "data" type yields a message or a data object depending on its children.
            return isMessageElement() ?
                    new StateflowMessage(this) :
                    new DataObject(this);
        } else if (type.equals("target")) {
            return new StateflowTarget(this);
        } else if (type.equals("event")) {
            return new StateflowEvent(this);
        } else if (type.equals("transition")) {
            return Transition.create(this);
        } else if (type.equals("instance")) {
            return new StateflowInstance (this);
        } else if (type.equals("MatData")) {
            return new MatData(this);
        } else if (type.equals("DataRecord")) {
            return new DataRecordNode(this);
        } else if (path.length > 2 && path[1].equals("GraphicalInterface")) {
            return new BlockNode(this);
        } else if (path.length > 2 && path[1].equals("Array")) {
            return ConfigEntry.create(this);
        } else if (path.length > 1 && path[0].equals("Stateflow")) {
            return StateflowElement.create(this);
        } else {
            log.warn("Unknown element of type " + type + " on line " + line + ". Full element path: " + getPathString());
            return new TextNode2(this);
        }
    }

    /**
     * The first child with section name "message" that is a StateflowElement decides, and it
     * returns true only if its own isMessage entry displays exactly "1". "message" children of
     * other classes are skipped, and false comes back if none qualifies.
     */
    protected boolean isMessageElement() {
        List<ConfigElement> children = this.children;
        for (ConfigElement child : children) {
            if ("message".equals(child.getSectionName())) {
                if (child instanceof StateflowElement) {
                    StateflowElement e = (StateflowElement)child;
                    Attribute cp = e.getOwnEntry("isMessage");
                    return cp != null && cp.getValue().toDisplayString().equals("1");
                }
            }
        }

        return false;
    }

    /**
     * Inport and InportShadow get dedicated classes; any other BlockType, or a missing one, gives
     * a plain BlockNode2.
     */
    protected ConfigElement createBlockNode(ParsedElement element) {
        Attribute bt = element.findAttribute("BlockType");
        if (bt != null) {
            String type = bt.getValue().toDisplayString();
            if ("Inport".equals(type)) {
                return new BlockContainerNode(element);
            } else if ("InportShadow".equals(type)) {
                return new PortOwnerBlockNode(element);
            }
        }

        return new BlockNode2(element);
    }
    
    public String getPathString() {
        // Segments are joined with "/" as they are, so a name that itself contains "/" cannot be
        // told apart from a level break.
        return StringUtils.join(path, "/");
    }

    public void warnUnexpectedAttributes() {
        // One warning is logged for any non-empty list, however many attributes it holds.
        if (attributes.isEmpty() == false) {
            log.warn("Element of type " + type + " has unexpected attributes");
        }
    }

    /**
     * Linear search by exact name; with duplicates the first attribute wins, and null means no
     * match.
     */
    public Attribute findAttribute(String name) {
        List<Attribute> attributes = this.attributes;
        for (Attribute attr : attributes) {
            if (attr.getName().equals(name)) {
                return attr;
            }
        }
        return null;
    }

    /**
     * Compares the argument against each child's getName2, skipping children that are not
     * StateflowElements; the first match is returned, or null.
     */
    public StateflowElement findChild(String type) {
        for (Object child : children) {
            if (child instanceof StateflowElement) {
                StateflowElement e = (StateflowElement)child;
                if (e.getName2().equals(type)) {
                    return e;
                }
            }
        }
        return null;
    }
}
