/*
 * Models a GraphicalInterface section by sorting each parsed BlockNode child into a list by its
 * blockType: Inport, Outport, TestPointedSignal, ModelReference or Trigport. Any other block type,
 * or a child that is not a BlockNode, is logged as unexpected and not stored, though it still gets
 * this node as its parent. getPorts joins the five lists in a fixed order. getChildren puts the
 * node's own children after the ports when isFixed holds.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class GraphicalInterfaceNode extends ConfigEntry {
  private static final Logger LOGGER14 = Logger.getLogger(GraphicalInterfaceNode.class);

  private final List inports;
  private final List outports;
  private final List modelReferences;
  private final List testPointedSignals;
  private final List triggerPorts;

  public GraphicalInterfaceNode(ParsedElement pe) {
    super(pe);
    // All five lists must exist before the loop below calls addChild, which adds to them.
    inports = new ArrayList(0);
    outports = new ArrayList(0);
    modelReferences = new ArrayList(0);
    testPointedSignals = new ArrayList(0);
    triggerPorts = new ArrayList(0);

    for (Iterator itr = pe.children.iterator(); itr.hasNext();) {
      addChild((ConfigElement)itr.next());
    }
  }

  @Override
  public void addChild(ConfigElement child) {
    if (child instanceof BlockNode) {
      BlockNode blockNode = (BlockNode)child;
      String blockType = blockNode.blockType;
      // Matching is exact and case-sensitive, so a block type of "inport" is logged as unexpected.
      if (blockType.equals("Inport")) {
        inports.add(blockNode);
      } else if (blockType.equals("Outport")) {
        outports.add(blockNode);
      } else if (blockType.equals("TestPointedSignal")) {
        testPointedSignals.add(blockNode);
      } else if ((blockType.equals("ModelReference"))) {
        modelReferences.add(blockNode);
      } else if ((blockType.equals("Trigport"))) {
        triggerPorts.add(blockNode);
      } else {
        logUnexpectedChild(LOGGER14, this, child, null);
      }
    } else {
      logUnexpectedChild(LOGGER14, this, child, null);
    }
    // Runs for every child, stored or not.
    child.setParent(this);
  }

  public Collection getPorts() {
    // Always a new list, ordered as inports, outports, model references, test-pointed signals,
    // then trigger ports. For example, one Outport added before two Inports still comes after both
    // of them.
    List ret = new ArrayList(inports.size() + outports.size() + modelReferences.size() + testPointedSignals.size() + triggerPorts.size());
    ret.addAll(inports);
    ret.addAll(outports);
    ret.addAll(modelReferences);
    ret.addAll(testPointedSignals);
    ret.addAll(triggerPorts);
    return ret;
  }

  @Override
  public boolean hasChildren() {
    return !inports.isEmpty() ||
           !outports.isEmpty() ||
           !modelReferences.isEmpty() ||
           !testPointedSignals.isEmpty() ||
           !triggerPorts.isEmpty() ||
           isFixed();
  }

  @Override
  public Collection getChildren() {
    // Without own children the port list is returned as built; otherwise the own children follow
    // all the ports.
    if (!isFixed()) {
      return getPorts();
    } else {
      List ret = new ArrayList(getPorts());
      ret.addAll(getOwnChildren());
      return ret;
    }
  }

  @Override
  public Collection getAllChildren() {
    return getChildren();
  }

  @Override
  public String getLabel() {
    return "GraphicalInterface";
  }

  public List getTestPointedSignals() {
    // Returns the live list, not a copy.
    return testPointedSignals;
  }

  @Override
  public String getKindName() {
    return "GraphicalInterface";
  }

  @Override
  public String getSectionName() {
    return "GraphicalInterface";
  }
}
