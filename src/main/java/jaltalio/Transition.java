/*
 * Base for Stateflow transitions. create picks the subclass from the type attribute, which may be
 * absent, SUPER or SUB, and rejects any other value. initFrom and visit each register the
 * transition as a child of its src and dst elements. When elementToNode maps those elements' ids
 * to nodes, they also create an Edge on each side. addNote stores an Edge as the source when its
 * target is this transition and as the destination otherwise, and those two slots feed the end,
 * label and connection queries.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class Transition extends BaseChartObject {
    public static Transition create(ParsedElement section) {
        Attribute a = section.findAttribute("type");
        // A missing type attribute means a plain StateflowWire.
        String type = a == null ? null : a.getValue().toDisplayString();
        
        if (type == null) {
            return new StateflowWire(section);
        }
        
        if ("SUPER".equals(type)) {
            return new ConditionalTransition(section);
        }
        
        if ("SUB".equals(type)) {
            return new RowNode(section);
        }
        // Any other type value fails with a ModelException that names it, thrown unchecked.
        throw sneakyThrow(new ModelException("Found Transition unknown type attribute \""+type+"\""));
    }
    
    protected Transition(ParsedElement section) {
        super(section);
    }

    public void initFrom(StateflowChart2 handle, StateflowChart parent, StateflowElement2 stateflowElement2, Map elementToNode) {
        super.initFrom(handle, parent, stateflowElement2, elementToNode);

        // src and dst are looked up as named children, and each one present gets this transition
        // added as its child.
        TransitionElement src = getSrc();
        if (src != null) {
            src.addChild(this);
            // This edge runs from the source node into the transition, while the dst edge below
            // runs from the transition to its node; nothing is linked when the id is not in the
            // map.
            ParamHolder target = (ParamHolder)elementToNode.get(src.getId());
            if (target != null)
                new Edge(target, this);
        }
        
        TransitionElement dst = getDst();
        if (dst != null) {
            dst.addChild(this);
            ParamHolder target = (ParamHolder)elementToNode.get(dst.getId());
            if (target != null)
                new Edge(this, target);
        }
    }
    
    /**
     * Performs the same src and dst linking as initFrom, after the base visit has also resolved
     * the machine, chart and subviewer references.
     */
    public void visit(StateflowChart parent, StateflowElement2 stateflowElement2, Map elementToNode) {
        super.visit(parent, stateflowElement2, elementToNode);
        
        TransitionElement src = getSrc();
        if (src != null) {
            src.addChild(this);
            ParamHolder target = (ParamHolder)elementToNode.get(src.getId());
            if (target != null)
                new Edge(target, this);
        }
        
        TransitionElement dst = getDst();
        if (dst != null) {
            dst.addChild(this);
            ParamHolder target = (ParamHolder)elementToNode.get(dst.getId());
            if (target != null)
                new Edge(this, target);
        }
    }
    
    private Edge source;
    private Edge destination;

    public void addNote(Edge n) {
        // The slot is chosen by whether this transition is the edge's target: an incoming edge
        // becomes the source and any other becomes the destination. A later edge for the same slot
        // replaces the earlier one.
        if (n.isTarget(this)) {
            source = n;
        } else {
            destination = n;
        }
    }

    public ConfigElement getSourceEnd() {
        return (source!=null) ? source.getSource() : null;
    }

    public ConfigElement getDestinationEnd() {
        return (destination!=null) ? destination.getTarget() : null;
    }
    
    /**
     * Holds up to two entries, source first, and is empty for a transition with no edges.
     */
    public Collection getNotes() {
        List result = new ArrayList();
        if (source!=null) {
            result.add(source);
        }
        if (destination!=null) {
            result.add(destination);
        }
        return result;
    }

    public String getSectionName() {
        return "transition";
    }
    public String getLabelKey() {
        return "labelString";
    }

    public String getName2() {
        // Uses the attribute named by getLabelKey, so changing that key changes the name too; the
        // result is null when the attribute is absent.
        Attribute a = configSet.find(getLabelKey());
        return a!=null ? a.getValue().toDisplayString() : null;
    }

    public String getLabel() {
        StringBuilder sb = new StringBuilder();
        
        if (source != null) {
            // Each side shows the label of the element at the far end of its edge, and a missing
            // edge leaves that side empty; for example, no source and a far end labelled A gives "
            // --> A".
            sb.append(source.getOther(this).getLabel());
        }
        
    	sb.append(" --> ");

        if (destination != null) {
            sb.append(destination.getOther(this).getLabel());
        }
        
        return sb.toString();
    }

    public String getKindName() {
        return "Stateflow.Transition";
    }
    
    public Attribute getTypeAttribute() {
        return configSet.find("type");
    }

    public Attribute getLabelStringAttribute() {
        return configSet.find("labelString");
    }

    public Attribute getMidPointAttribute() {
        return configSet.find("midPoint");
    }

    public TransitionElement getSrc() {
        return (TransitionElement)findChild("src");
    }
    public TransitionElement getDst() {
        return (TransitionElement)findChild("dst");
    }
    
    /**
     * Requires a src child, otherwise NullPointerException; getSourceIntersection is the form that
     * tolerates a missing src.
     */
    public Attribute getSrcPort() {
        return getSrc().intersection();
    }
    
    /**
     * Requires a dst child, otherwise NullPointerException.
     */
    public Attribute getDstPort() {
        return getDst().intersection();
    }

    /**
     * The src.intersection entry, or null when the transition has no src or no intersection.
     */
    public Attribute getSourceIntersection() {
        TransitionElement src = getSrc();
        return (src != null) ? src.intersection() : null;
    }
    
    public Edge getSourceConnection() {
        return source;
    }
    public Edge getDestinationConnection() {
        return destination;
    }
    /**
     * True until addNote has stored an Edge as the source.
     */
    public boolean isSourceless() {
        return source==null;
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The RuntimeException return type only lets create write throw sneakyThrow(...), since
        // the method never returns.
        throw (T) thrown;
    }

    /**
     * The state or junction the transition leaves, or null for a default transition.
     */
    public ConfigElement getSource() {
        return getSourceEnd();
    }

    public ConfigElement getDestination() {
        return getDestinationEnd();
    }

    public Attribute getLabelAttribute() {
        return getLabelStringAttribute();
    }

    /**
     * The chart or state that holds the transition.
     */
    public ConfigElement getOwner() {
        return getParent();
    }
}
