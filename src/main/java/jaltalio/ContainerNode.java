/*
 * Base for Stateflow containers that sort each added child into one of six lists by its runtime
 * type. DataObject goes to states, StateflowMessage to junctions, StateflowEvent to boxes,
 * Junction to dataNodes, Transition to transitions and State to annotations; other Stateflow
 * elements go to the typed overload. initChildren first initialises the State, Junction and
 * Transition children, then regroups super transitions under the parent of their first sub
 * transition, and finally initialises events, data objects and messages.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class ContainerNode extends NamedObject implements StateflowElement2 {
    static final private Logger log = Logger.getLogger(ContainerNode.class);

    protected List states;
    protected List junctions;
    protected List boxes;
    protected List dataNodes;
    protected List transitions;
    protected List annotations;

    /**
     * The fields have no initializers, so any list that addChild creates while the superclass
     * constructor runs is kept; the checks below create only the lists that are still null.
     */
    public ContainerNode(ParsedElement section) {
        super(section);

        if (states==null) {
            states = new ArrayList();
        }
        // StateflowMessage
        if (junctions==null) {
            junctions = new ArrayList();
        }
        // StateflowEvent
        if (boxes==null) {
            boxes = new ArrayList();
        }
        // Junction
        if (dataNodes==null) {
            dataNodes = new ArrayList();
        }
        
        if (transitions==null) {
            transitions = new ArrayList();
        }

        if (annotations==null) {
            annotations = new ArrayList();
        }
    }

    /**
     * The first matching instanceof test decides the list, and a list is created only if it is
     * still unset. A StateflowElement matching none of the six types goes to the typed overload,
     * and anything else raises IllegalArgumentException.
     */
    public void addChild(ConfigElement thing) {
        if (thing instanceof DataObject) {
            if (states==null) {
                states = new ArrayList();
            }
            states.add((DataObject)thing); 
        } else if (thing instanceof StateflowMessage) {
            if (junctions==null) {
                junctions = new ArrayList();
            }
            junctions.add((StateflowMessage)thing); 
        } else if (thing instanceof StateflowEvent) {
            if (boxes==null) {
                boxes = new ArrayList();
            }
            boxes.add((StateflowEvent)thing); 
        } else if (thing instanceof Junction) {
            if (dataNodes==null) {
                dataNodes = new ArrayList();
            }
            dataNodes.add((Junction)thing); 
        } else if (thing instanceof Transition) {
            if (transitions==null) {
                transitions = new ArrayList();
            }
            transitions.add((Transition)thing);
        } else if (thing instanceof State) {
            if (annotations==null) {
                annotations = new ArrayList();
            }
            annotations.add((State)thing); 
        } else if (thing instanceof StateflowElement) {
            addChild((StateflowElement)thing);
        } else {
            throw new IllegalArgumentException();
        }
    }
    /**
     * Called by another container's initChildren to take a sub transition out of this container's
     * transitions.
     */
    public void removeWire(RowNode subTn) {
        transitions.remove(subTn);
    }

    /**
     * Called by another container's initChildren to hand a super transition to this container.
     */
    public void addWire(Transition tn) {
        transitions.add(tn);
    }

    /**
     * These getters return the live lists, so a caller's changes show up inside this container.
     */
    public Collection getStates() {
        return states;
    }
    public Collection getJunctions() {
        return junctions;
    }
    public Collection getBoxes() {
        return boxes;
    }
    public Collection getDataNodes() {
        return dataNodes;
    }
    public Collection getTransitions() {
        return transitions;
    }
    public Collection getAnnotations() {
        return annotations;
    }
    
    /**
     * Sub-elements count too, so a container with no typed children can still report that it has
     * children.
     */
    public boolean hasChildren() {
        return 
        !annotations.isEmpty() ||
        !dataNodes.isEmpty() ||
        !transitions.isEmpty() ||
        !boxes.isEmpty() ||
        !states.isEmpty() ||
        !junctions.isEmpty() ||
        hasSubElements();
    }
    
    public Collection getChildren() {
        // The +1 allows room for at least one extra child from getSubElements().
        ArrayList result = new ArrayList(states.size()+boxes.size()+junctions.size()+dataNodes.size()+transitions.size()+annotations.size()+1);
        // Order is annotations, dataNodes, transitions, boxes, states, junctions, then
        // sub-elements; getAllChildren repeats exactly this order.
        result.addAll(annotations);
        result.addAll(dataNodes);
        result.addAll(transitions);
        result.addAll(boxes);
        result.addAll(states);
        result.addAll(junctions);
        result.addAll(getSubElements());
        return result;
    }
    public Collection getAllChildren() {
        ArrayList result = new ArrayList(states.size()+boxes.size()+junctions.size()+dataNodes.size()+transitions.size()+annotations.size()+1);
        result.addAll(annotations);
        result.addAll(dataNodes);
        result.addAll(transitions);
        result.addAll(boxes);
        result.addAll(states);
        result.addAll(junctions);
        result.addAll(getSubElements());
        return result;
    }

    public IntersectionPoint getTreeNode() {
        Attribute entry = configSet.find("treeNode");
        // Null when there is no treeNode attribute; otherwise the value must be an
        // IntersectionPoint or the cast fails.
        return (entry==null) ? null : (IntersectionPoint)(entry.getValue());
    }

    /**
     * State children recurse through initChildren while the other lists get initFrom, and each
     * receives this container as its parent element.
     */
    public void initChildren(StateflowChart2 handle, StateflowChart parent, StateflowElement2 stateflowElement2, Map elementToNode) {
        for (Iterator iterator = annotations.iterator(); iterator.hasNext();) {
            State child = (State)iterator.next();
            child.initChildren(handle, parent, this, elementToNode);
        }

        for (Iterator iterator = dataNodes.iterator(); iterator.hasNext();) {
            Junction child = (Junction)iterator.next();
            child.initFrom(handle, parent, this, elementToNode);
        }

        for (Iterator iterator = transitions.iterator(); iterator.hasNext();) {
            Transition child = (Transition)iterator.next();
            child.initFrom(handle, parent, this, elementToNode);
        }

        // Reattach super transitions whose sub transitions belong to other parents
        ArrayList tempTn = new ArrayList();
        for (Iterator iterator = transitions.iterator(); iterator.hasNext();) {
            Transition child = (Transition)iterator.next();
            if (child instanceof ConditionalTransition) {
                ConditionalTransition superTn = (ConditionalTransition)child;

                RowNode firstTn = superTn.getFirstSubWire();
                if (firstTn==null) {
                    log.error("Null firstSubWire.");
                    setParent(superTn);
                }
                
                // check to see if subwires are in the right place.
                ContainerNode firstTnParent = (ContainerNode)(firstTn.getParent());
                if (firstTnParent==null) {
                    log.error("Null tnParent for firstSubWire.");
                    setParent(firstTn);
                }
                // A super transition whose first sub transition lives in another container moves
                // there: it is added to that container now and queued for removal from this one.
                if (firstTnParent != this) {
                    // Attach to the correct parent
                    tempTn.add(superTn);
                    firstTnParent.addWire(superTn);
                }

                // sub transitions under this element are dropped from this list,
                // the others are removed from their own parent
                Iterator iterator2 = superTn.getSubWires().iterator(); 
                while (iterator2.hasNext()) {
                    RowNode subTn = (RowNode)iterator2.next();
                    if (subTn==null) {
                        log.error("Null subTn in for loop.");
                        setParent(superTn);
                    }
                    if (subTn.getParent() == this) {
                        tempTn.add(subTn);
                        continue;
                    }
                    ContainerNode subTnParent = (ContainerNode)(subTn.getParent());
                    if (subTnParent==null) {
                        log.error("Null tnParent for SubTn.");
                        setParent(subTn);
                    }
                    subTnParent.removeWire(subTn);
                }
                // Attach the super transition to the parent of its first sub transition
                superTn.attachTo(firstTnParent);
            }
        }
        // remove all found wires from this element
        Iterator iterator = tempTn.iterator();
        // Removal waits until the scan has finished, because removing from transitions while it is
        // being iterated would throw ConcurrentModificationException.
        while (iterator.hasNext()) {
            Transition child = (Transition)iterator.next();
            transitions.remove(child);
        }        
        

        // Events, data objects and messages are initialised only after the transitions have been
        // regrouped.
        for (Iterator iterator3 = boxes.iterator(); iterator3.hasNext();) {
            StateflowEvent child = (StateflowEvent)iterator3.next();
            child.initFrom(handle, parent, this, elementToNode);
        }
        for (Iterator iterator3 = states.iterator(); iterator3.hasNext();) {
            DataObject child = (DataObject)iterator3.next();
            child.initFrom(handle, parent, this, elementToNode);
        }
        for (Iterator iterator3 = junctions.iterator(); iterator3.hasNext();) {
            StateflowMessage child = (StateflowMessage)iterator3.next();
            child.initFrom(handle, parent, this, elementToNode);
        }
    }
}
