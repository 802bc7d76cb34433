/*
 * A three-way node for a structured element that keeps two child lists. Attribute differences
 * (MergeDiffNode) go in children and nested structured nodes in extraChildren. The setters link
 * each child back to this node. getChildren, getDepth and getChild view both lists as one sequence
 * with attributes first. Override here is a plain flag set through setFiltered, not derived from
 * state.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StructuredDiffNode extends ThreeWayNode implements MergeNode
{
    //************************************************************

    DiffState structureState;
   
    //************************************************************

    // Parent
    private StructuredDiffNode parent = null;
    private boolean filtered          = false;

    public StructuredDiffNode( Element2 target, Element2 ancestor, Element2 contributor)
    {
        super( target, ancestor, contributor);
    }

    //************************************************************************
    @Override
    public void setChildren( final List children)
    {
        // Every element must be a MergeDiffNode or the cast throws. The list goes to the
        // superclass first, and then each child gets this node as parent.
        super.setChildren( children);
        for( final Iterator i = children.iterator(); i.hasNext();)
        {
            final MergeDiffNode child = (MergeDiffNode)i.next();
            child.setParent( this);
        }
    }

    //*************************************************************************

    @Override
    public void setExtraChildren(List children)
    {
        // Every element must be a StructuredDiffNode, and each one gets this node as its
        // structured parent.
        super.setExtraChildren( children);
        for( final Iterator i = children.iterator(); i.hasNext();)
        {
            final StructuredDiffNode child = (StructuredDiffNode)i.next();
            child.setParent( this);
        }
    }

    //*************************************************************************

    public StructuredDiffNode getStructuredParent()
    {
        return this.parent;
    }

    private void setParent( final StructuredDiffNode parent)
    {
        this.parent = parent;
    }

    public StructuredDiffNode getParent2()
    {
        return this.parent;
    }

    /**
     * True for a structured node directly below an element row.
     */
    public boolean isTopLevel()
    {
        return this.parent == null;
    }

    /**
     * The section kind of the element, such as "Port" or "List".
     */
    public String getType()
    {
        return getAny().getSectionName();
    }

    /** The attribute differences (MergeDiffNode). */
    public List getAttributes()
    {
        return getChildren2();
    }

    /** The structured children (StructuredDiffNode). */
    public List getSubsystems()
    {
        return getExtraChildren();
    }

    public List getChildNodes()
    {
        return getExtraChildren();
    }

    public DiffState getStructureState()
    {
        return this.structureState;
    }

    public void setStructureState( final DiffState state)
    {
        structureState = state;
    }

    //************************************************************************

    @Override
    public List getChildren()
    {
        // Returns a new list each call, so a caller's changes do not reach the node; both internal
        // lists must be non-null.
        final List result = new ArrayList( this.children.size() + this.extraChildren.size());
        result.addAll( this.children);
        result.addAll( this.extraChildren);
        return result;
    }

    //************************************************************************

    @Override
    public int getDepth()
    {
        // Counts both lists, which matches the index range getChild accepts.
        return this.children.size() + this.extraChildren.size();
    }

    @Override
    public MergeNode getChild(final int index)
    {
        // Indices below the attribute count address attributes, and higher ones address extra
        // children. Example: with 2 attributes and 3 extra children, index 3 maps to extra child 1
        // and index 5 throws.
        if( index < this.children.size())
            return (MergeNode)this.children.get( index);
        final int extraIndex = index - this.children.size();
        if( extraIndex < this.extraChildren.size())
            return (MergeNode)this.extraChildren.get( extraIndex);

        throw new IndexOutOfBoundsException("Index " + extraIndex + " is larger than " + (this.getDepth() - 1));
    }
    
    //************************************************************************

    @Override
    public String toString()
    {
        return toIndentedString( "");
    }
    
    /**
     * Shows [F] when filtered, and the structure and merge states only when they are not
     * UNCHANGED, or NOT_SET when null. Then come the base, left and right names; attribute
     * children are not printed. Example: a root, one child and one grandchild print the child line
     * unindented and the grandchild line with two spaces.
     */
    public String toIndentedString(String indent)
    {
        final StringBuilder builder = new StringBuilder();
        if( this.hasOverride())
            builder.append( "[F] ");
        if( this.getStructureState() == null)
            builder.append( "CC:NOT_SET ");
        else if( this.getStructureState() != DiffState.UNCHANGED)
            builder.append( "CC:").append( this.getStructureState()).append( " ");
        final MergeStatus mergeStatus = this.getMergeStatus();
        if( mergeStatus == null)
            builder.append( "FTCC:NOT_SET ");
        else if( mergeStatus != MergeStatus.UNCHANGED)
            builder.append( "TCC:").append( mergeStatus).append( " ");
        builder.append( "(");
        if( this.base != null)
            builder.append( this.base.getName());
        builder.append( ", ");
        if( this.left != null)
            builder.append( this.left.getName());
        builder.append( ", ");
        if( this.right != null)
            builder.append( this.right.getName());
        builder.append( ")");
        
        for (final Iterator it = getExtraChildren().iterator(); it.hasNext();)
        {
            final StructuredDiffNode theNode = (StructuredDiffNode) it.next();
            builder.append("\n");
            builder.append(indent + theNode.toIndentedString(indent + "  "));
        }

        return builder.toString();
    }
    
    //************************************************************************

    @Override
    public String getName()
    {
        // The order here is base, then left, then right, and a node with none of them throws.
        if( this.base != null)
            return this.base.getName();
        else if( this.left != null)
            return this.left.getName();
        else if( this.right != null)
            return this.right.getName();

        throw new NullPointerException("Unexpected null structured attribute name.");
    }

    /**
     * Structured nodes carry no text values, so content, namespace and path are always null.
     */
    @Override
    public String getContent()
    {
        return null;
    }

    @Override
    public String getNamespace()
    {
        return null;
    }

    @Override
    public String getPath()
    {
        return null;
    }

    //************************************************************************

    @Override
    public boolean hasOverride()
    {
        // Uses only the filtered flag, unlike MergeDiffNode, which derives override from its depth
        // field.
        return this.filtered;
    }

    public void setFiltered( final boolean filter)
    {
        this.filtered = filter;
    }

    /**
     * True when no side element is present; MergeDiffNode.getPath2 stops its upward walk at such a
     * node.
     */
    public boolean hasNoAttributes()
    {
        return( this.left == null && this.base == null && this.right == null);
    }

    @Override
    public ChangeType getRightChange()
    {
        // Reports UNCHANGED whenever the status field is UNCHANGED, whatever change is stored, and
        // otherwise returns the stored field directly without checking the filtered flag.
        if( this.status == MergeStatus.UNCHANGED)
            return ChangeType.UNCHANGED;
        return this.leftChange;
    }
    
    @Override
    public ChangeType getLeftChange()
    {
        if( this.status == MergeStatus.UNCHANGED)
            return ChangeType.UNCHANGED;
        return this.rightChange;
    }

    @Override
    public MergeNode getParent()
    {
        // Returns the structured parent; attribute children instead point at this node through
        // MergeDiffNode.setParent.
        return this.getStructuredParent();
    }
}
