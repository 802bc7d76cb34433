package jaltalio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

class ModelTreeNode implements Comparable, TreeNode {

	private Node xmlNode;

	private List children;

	private ModelTreeNode parentNode = null;

	private ModelTreeNode lastParent = null;

	private NodeKind2 kind;

	final ImportWizardPanel owner;

	ModelTreeNode(ImportWizardPanel owner, Node xmlNode, ModelTreeNode parent) {
		this.owner = owner;
		this.xmlNode = xmlNode;
		children = new ArrayList();
		// The kind is computed before children are processed, so processChildren can read it.
		kind = owner.getNodeKind(xmlNode);
		if (parent != null)
			parent.addChild(this);
		// The constructor recursively builds the whole subtree from the XML node.
		owner.processChildren(xmlNode, this);
	}

	public Node getXmlNode() {
		return xmlNode;
	}

	/**
	 * Returns the children that should be visible in the model tree.
	 * 
	 * @return a list of children of this element that should be visible in the
	 *         model tree.
	 */
	public List getVisibleChildren() {
		List visibleChildren = new ArrayList();
		for (ModelTreeNode e : (List<ModelTreeNode>) children) {
			// A block whose visible children are all hidden is hidden too, because getChildCount
			// counts only visible children.
			if (e.getKind() == NodeKind2.BLOCK && e.getChildCount() == 0) {
				/* Empty blocks are not shown */
				continue;
			}

			visibleChildren.add(e);
		}

		return visibleChildren;
	}

	/**
	 * Returns the child TreeNode at index childIndex.
	 */
	@Override
	public TreeNode getChildAt(int childIndex) {
		// Indices refer to the visible, kind-sorted list, not the raw children list.
		return (TreeNode) getSortedChildren().get(childIndex);
	}

	/**
	 * Returns the number of children TreeNodes the receiver contains.
	 */
	@Override
	public int getChildCount() {
		return getSortedChildren().size();
	}

	public List getSortedChildren() {
		List children = getVisibleChildren();
		// Sorting is by kind only and the sort is stable, so nodes of the same kind keep their
		// insertion order.
		Collections.sort(children);
		return children;
	}

	public boolean containsNode(Node n) {
		// Builds a detached node, together with its subtree, only to compare it through equals.
		ModelTreeNode node = new ModelTreeNode(owner, n, null);
		return containsChild(node);
	}

	public boolean containsChild(ModelTreeNode n) {
		return children.contains(n);
	}

	public void addChild(ModelTreeNode child) {
		// Duplicate attributes with the same name are rejected because equals matches on the name.
		if (!containsChild(child)) {
			children.add(child);
			child.setParentNode(this);
			owner.refreshTree();
		}
	}

	public void removeChild(ModelTreeNode child) {
		children.remove(child);
		child.setParentNode(null);
		owner.refreshTree();
	}

	/**
	 * Returns the parent TreeNode of the receiver.
	 */
	@Override
	public TreeNode getParent() {
		return parentNode;
	}

	public ModelTreeNode getParentNode() {
		return parentNode;
	}

	public ModelTreeNode getLastParent() {
		return lastParent;
	}

	public void setParentNode(ModelTreeNode parentNode) {
		this.parentNode = parentNode;
		// lastParent remembers the previous parent after removal, so a node can be placed back.
		if (parentNode != null)
			this.lastParent = parentNode;
	}

	/**
	 * Returns the index of node in the receivers children. If the receiver does
	 * not contain node, -1 will be returned.
	 */
	@Override
	public int getIndex(TreeNode node) {
		if (node instanceof ModelTreeNode) {
			Node xmlNode = ((ModelTreeNode) node).getXmlNode();
			List visible = getSortedChildren();
			for (int i = 0; i < visible.size(); i++) {
				// Searches the sorted visible children, matching the indices used by getChildAt.
				if (xmlNode.equals(((ModelTreeNode) visible.get(i)).getXmlNode()))
					return i;
			}
		}

		return -1;
	}

	/**
	 * Returns true if the receiver is allowed to have children.
	 */
	@Override
	public boolean getAllowsChildren() {
		return !isLeaf();
	}

	/**
	 * Returns true if the receiver has no visible children.
	 */
	@Override
	public boolean isLeaf() {
		return getChildCount() == 0;
	}

	/**
	 * Returns the children of the receiver as an Enumeration.
	 */
	@Override
	public Enumeration children() {
		// Enumerates every child, including hidden empty blocks, in insertion order.
		return Collections.enumeration(children);
	}

	/**
	 * Returns the label shown in the tree, depending on the node kind.
	 */
	@Override
	public String toString() {
		String result = "";
		switch (getKind()) {
		case ATTRIBUTE:
			result = owner.getAttributeName(xmlNode);
			break;

		case BLOCK:
			NamedNodeMap attrs = xmlNode.getAttributes();
			// Assumes block elements carry a type attribute; a missing one throws
			// NullPointerException.
			result = attrs.getNamedItem("type").getNodeValue();
			break;

		case STATEFLOW:
			result = "StateFlow";
			break;

		case ROOT:
			result = ".AF File";
			break;

		case SIMULINK:
			result = "Simulink";
			break;

		default:
			result = xmlNode.getNodeName();
			break;
		}
		return result;
	}

	/**
	 * Compares the receiver to another object for equivalence.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;

		Node otherNode = ((ModelTreeNode) o).getXmlNode();

		if (xmlNode.getNodeName().equals("Attribute")
				&& otherNode.getNodeName().equals("Attribute")) {
			// check for same attribute name
			Node otherAttrName = otherNode.getAttributes().getNamedItem("name");
			Node attrName = xmlNode.getAttributes().getNamedItem("name");
			// Attributes without a name are never equal to another node.
			return otherAttrName != null && attrName != null && attrName.getNodeValue().equals(otherAttrName.getNodeValue());
		} else
			return super.equals(o);
	}

	public int compareKind(ModelTreeNode otherNode) {
		return getKind().compareTo(otherNode.getKind());
	}

	public NodeKind2 getKind() {
		return kind;
	}

	public boolean isContainer() {
		return (kind == NodeKind2.SIMULINK || kind == NodeKind2.STATEFLOW);
	}

	/**
	 * Compares a ModelTreeNode object with current one by kind.
	 */
	@Override
	public int compareTo(Object otherObject) {

		return compareKind((ModelTreeNode) otherObject);
	}

}
