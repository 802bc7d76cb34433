/*
 * Represents one attribute compared across three sides (target, ancestor, contributor), where a
 * side is null when it lacks the attribute. The constructor builds a subtree: when any side's
 * value is a PropertySource, each name in the sorted union of all sides' property names becomes a
 * child node linked back to this one. Change states and merge status are set from outside through
 * setters. Most getters then hide these behind hasOverride and report UNCHANGED for overridden
 * nodes, while a few read the raw fields. Many methods are aliases that forward to these getters
 * under report-facing names.
 */
package jaltalio;

import com.garravik.module.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class MergeDiffNode implements MergeNode
{
    // Data
    private final Attribute targetAttribute;
    private final Attribute ancestorAttribute;
    private final Attribute contributorAttribute;

    // Status
    private ChangeType targetState;
    /**
     * These are null until the setters run. getRightChange and getLeftChange assert that
     * mergeState has been set.
     */
    private ChangeType contributorState;
    private MergeStatus mergeState;
    
    /**
     * Starts at 100, so hasOverride, which tests depth <= 3, is false until setDepth lowers the
     * value.
     */
    private int depth = 100;

    /**
     * Raw list of MergeDiffNode children, or null for a leaf; getChildren, getDepth and
     * getDiffChild treat null as no children.
     */
    private final List children;
    /**
     * The parent may be another MergeDiffNode or a StructuredDiffNode, which links its attribute
     * children through setParent.
     */
    private MergeNode parent;
    
    public MergeDiffNode( Attribute targetAttribute
                        , Attribute ancestorAttribute
                        , Attribute contributorAttribute
                        )
    {
        this.targetAttribute      = targetAttribute;
        this.ancestorAttribute    = ancestorAttribute;
        this.contributorAttribute = contributorAttribute;

        // Collect the attribute names of all three sides.
        SortedSet names = new TreeSet();

        // The TreeSet removes names present on several sides and orders the children
        // alphabetically. For example, target names {b, a} and contributor names {c, a} give
        // children a, b, c. Sides that are absent or have non-PropertySource values add nothing.
        if( targetAttribute != null)
            if( targetAttribute.getValue() instanceof PropertySource)
                names.addAll( ((PropertySource)targetAttribute.getValue()).getPropertyNames());

        if( ancestorAttribute != null)
            if( ancestorAttribute.getValue() instanceof PropertySource)
                names.addAll( ((PropertySource)ancestorAttribute.getValue()).getPropertyNames());

        if( contributorAttribute != null)
            if( contributorAttribute.getValue() instanceof PropertySource)
                names.addAll( ((PropertySource)contributorAttribute.getValue()).getPropertyNames());

        // When no names are found, because every side is absent or a leaf value, children stays
        // null and the recursion stops here.
        if( names.size() > 0)
        {
            children = new ArrayList(names.size());

            for (final Iterator i = names.iterator(); i.hasNext();)
            {
                final String name = (String)i.next();

                // Each side's attribute starts as null and stays null when that side is absent or
                // not a PropertySource, so the child records which sides carry the property.
                Attribute targetAttr      = null;
                Attribute ancestorAttr    = null;
                Attribute contributorAttr = null;

                if( targetAttribute != null)
                    if( targetAttribute.getValue() instanceof PropertySource)
                        targetAttr = ((PropertySource)targetAttribute.getValue()).getProperty( name);

                if( ancestorAttribute != null)
                    if( ancestorAttribute.getValue() instanceof PropertySource)
                        ancestorAttr = ((PropertySource)ancestorAttribute.getValue()).getProperty( name);

                if( contributorAttribute != null)
                    if( contributorAttribute.getValue() instanceof PropertySource)
                        contributorAttr = ((PropertySource)contributorAttribute.getValue()).getProperty( name);

                // Recursion ends at leaves, where no side's value is a PropertySource.
                final MergeDiffNode child = new MergeDiffNode( targetAttr, ancestorAttr, contributorAttr);
                children.add( child);
                child.setParent( this);
            }
        }
        else
            children = null;
    }

    /**
     * Returns UNCHANGED when the override-aware merge status is UNCHANGED. Otherwise it returns
     * the combined state if that is not UNCHANGED, and falls back to the target state. Example: a
     * node present on target and contributor only, with status CHANGED, gives CHANGED from
     * computeCombinedState.
     */
    public ChangeType getCombinedState()
    {
        if( this.getMergeStatus() == MergeStatus.UNCHANGED)
            return ChangeType.UNCHANGED;
        else if( this.computeCombinedState() != ChangeType.UNCHANGED)
            return this.computeCombinedState();
        else
            return this.getTargetState() ;
    }

    /**
     * Tests in order: override, unchanged merge and target-only presence each give UNCHANGED.
     * Target-and-contributor-only presence gives CHANGED, and every other presence pattern reports
     * the contributor state.
     */
    public ChangeType computeCombinedState()
    {
        if( this.hasOverride())
            return ChangeType.UNCHANGED;

        if( this.getMergeStatus() == MergeStatus.UNCHANGED)
            return ChangeType.UNCHANGED;

        if( this.isTargetOnly())
            return ChangeType.UNCHANGED;
        
        if( this.isTargetAndContributorOnly()) // Potential conflict Added/Added
            return ChangeType.CHANGED;
        else
            return this.getContributorState();
    }

    public ChangeType getTargetState()
    {
        if( this.hasOverride())
            return ChangeType.UNCHANGED;
        return this.targetState;
    }

    public ChangeType getContributorState()
    {
        if( this.hasOverride())
            return ChangeType.UNCHANGED;
        return this.contributorState;
    }

    /**
     * Reads the raw fields and ignores overrides, unlike getTargetState. mergeState must be set
     * first, though this is checked only when assertions are enabled. A
     * target-and-contributor-only node with CHANGED status reports CHANGED here and in
     * getLeftChange.
     */
    @Override
    public ChangeType getRightChange()
    {
        assert( this.mergeState != null);
        if( this.mergeState == MergeStatus.UNCHANGED)
            return ChangeType.UNCHANGED;
        else if( this.mergeState == MergeStatus.CHANGED && this.isTargetAndContributorOnly())
            return ChangeType.CHANGED;
        else
            return this.targetState;
    }

    /**
     * The target change as classified, whether or not a filter overrides the attribute.
     */
    public ChangeType getClassChange()
    {
        return this.targetState;
    }

    /**
     * The contributor change as classified, whether or not a filter overrides the attribute.
     */
    public ChangeType getTypeChange()
    {
        return this.contributorState;
    }

    public void setTargetState(ChangeType state)
    {
        this.targetState = state;
    }

    /**
     * Mirror of getRightChange that falls back to the raw contributor state.
     */
    @Override
    public ChangeType getLeftChange()
    {
        assert( this.mergeState != null);
        if( this.mergeState == MergeStatus.UNCHANGED)
            return ChangeType.UNCHANGED;
        else if( this.mergeState == MergeStatus.CHANGED && this.isTargetAndContributorOnly())
            return ChangeType.CHANGED;
        else
            return this.contributorState;
    }

    public void setContributorState(ChangeType state)
    {
        this.contributorState = state;
    }

    /**
     * Raw status field, while getMergeStatus reports UNCHANGED for overridden nodes.
     */
    @Override
    public MergeStatus getStatus()
    {
        return this.mergeState;
    }

    public void setMergeState(MergeStatus state)
    {
        this.mergeState = state;
    }

    @Override
    public MergeStatus getMergeStatus()
    {
        if( this.hasOverride())
            return MergeStatus.UNCHANGED;
        return this.mergeState;
    }

    public Attribute getTargetAttribute()
    {
        return this.targetAttribute;
    }

    public Attribute getAncestorAttribute()
    {
        return this.ancestorAttribute;
    }

    public Attribute getContributorAttribute()
    {
        return this.contributorAttribute;
    }

    /**
     * Returns null when the side lacks the attribute; otherwise it returns whatever the
     * attribute's getValue gives.
     */
    public AbstractValue getTargetAttributeValue()
    {
        return (this.targetAttribute != null) ? this.targetAttribute.getValue() : null;
    }

    public AbstractValue getAncestorAttributeValue()
    {
        return (this.ancestorAttribute != null) ? this.ancestorAttribute.getValue() : null;
    }

    public AbstractValue getContributorAttributeValue()
    {
        return (this.contributorAttribute != null) ? this.contributorAttribute.getValue() : null;
    }

    // Values as text, null where the side lacks the attribute.

    private static String text(AbstractValue value)
    {
        // asString is called only for a present value, so absent sides yield null rather than an
        // exception.
        return value != null ? value.asString() : null;
    }

    public String getTargetValue()
    {
        return text(getTargetAttributeValue());
    }

    public String getContributorValue()
    {
        return text(getContributorAttributeValue());
    }

    public String getAncestorValue()
    {
        return text(getAncestorAttributeValue());
    }

    public String getBaseValue()
    {
        return getAncestorValue();
    }

    // Values of the sides: left is the target, right the contributor, base the ancestor.

    public AbstractValue getLeft()
    {
        return getTargetAttributeValue();
    }

    public AbstractValue getRight()
    {
        return getContributorAttributeValue();
    }

    public AbstractValue getBase()
    {
        return getAncestorAttributeValue();
    }

    /**
     * Override-aware, unlike getLeftChange, which reads the raw contributor state.
     */
    public ChangeType getLeftState()
    {
        return getTargetState();
    }

    public ChangeType getRightState()
    {
        return getContributorState();
    }

    // Leaf values as text, as the reports list them.

    public String getAncestorName()
    {
        // Forwards to getContent, so this is the ancestor value as text for leaves and null for
        // nodes with children.
        return getContent();
    }

    public String getTargetName()
    {
        return getNamespace();
    }

    public String getContributorName()
    {
        return getPath();
    }

    /**
     * The node the attribute belongs to: an element's structured node or a parent attribute.
     */
    public MergeNode getOwningNode()
    {
        return getParent();
    }

    /**
     * Override-aware alias, unlike getStatus, which returns the raw field.
     */
    public MergeStatus getMergeState()
    {
        return getMergeStatus();
    }

    public ChangeType getTargetChange()
    {
        return getTargetState();
    }

    public ChangeType getContributorChange()
    {
        return getContributorState();
    }

    /**
     * The attribute of the first side that has it: target, ancestor, contributor.
     */
    public Attribute getAttribute()
    {
        if( this.targetAttribute != null)
            return this.targetAttribute;
        return this.ancestorAttribute != null ? this.ancestorAttribute : this.contributorAttribute;
    }

    public String getAttributeName()
    {
        return getName();
    }

    public String getPropertyName()
    {
        return getName();
    }

    //************************************************************************

    @Override
    public String getNamespace()
    {
        // getDepth counts children, so only leaf nodes report text here; the result is the target
        // value, or null when the target is absent.
        if( getDepth() > 0)
            return null;
        return (this.targetAttribute != null) ? this.targetAttribute.getValue().asString() : null;
    }

    @Override
    public String getContent()
    {
        if( getDepth() > 0)
            return null;
        return (this.ancestorAttribute != null) ? this.ancestorAttribute.getValue().asString() : null;
    }

    @Override
    public String getPath()
    {
        if( getDepth() > 0)
            return null;
        return (this.contributorAttribute != null) ? this.contributorAttribute.getValue().asString() : null;
    }

    @Override
    public String getName()
    {
        // The first present side wins, in target, ancestor, contributor order; a node with no side
        // at all throws.
        if( getTargetAttribute() != null)
            return getTargetAttribute().getName();
        if( getAncestorAttribute() != null)
            return getAncestorAttribute().getName();
        if( getContributorAttribute() != null)
            return getContributorAttribute().getName();
        throw new NullPointerException("Unexpected null attribute name.");
    }

    //************************************************************************

    public boolean isFullyPresent()
    {
        // These predicates test exact presence patterns, so at most one holds for a node. An
        // ancestor-only node, or one with no sides, matches none of them.
        return this.targetAttribute != null && this.ancestorAttribute != null && this.contributorAttribute != null;
    }

    public boolean isTargetAndAncestorOnly()
    {
        return this.targetAttribute != null && this.ancestorAttribute != null && this.contributorAttribute == null;
    }

    public boolean isAncestorAndContributorOnly()
    {
        return this.targetAttribute == null && this.ancestorAttribute != null && this.contributorAttribute != null;
    }

    public boolean isTargetAndContributorOnly()
    {
        return this.targetAttribute != null && this.ancestorAttribute == null && this.contributorAttribute != null;
    }

    public boolean isContributorOnly()
    {
        return this.targetAttribute == null && this.ancestorAttribute == null && this.contributorAttribute != null;
    }

    public boolean isTargetOnly()
    {
        return this.targetAttribute != null && this.ancestorAttribute == null && this.contributorAttribute == null;
    }

    //************************************************************************

    @Override
    public boolean hasOverride()
    {
        // Override is keyed on the depth field set by setDepth, not on the child count from
        // getDepth. Any value of 3 or less, including 0 and negatives, counts as overridden, while
        // the default of 100 does not.
        return this.depth <= 3;
    }

    //************************************************************************

    public boolean isTopLevel()
    {
        // True only after setDepth(0), and such a node is also overridden because 0 <= 3.
        return this.depth == 0;
    }

    //************************************************************************

    @Override
    public List getChildren()
    {
        // Leaves share the immutable empty list. Other nodes return the internal list itself, so a
        // caller that changes it changes the node.
        if( this.children == null)
            return Collections.EMPTY_LIST;
        return this.children;
    }

    //************************************************************************

    @Override
    public int getDepth()
    {
        // Returns the number of direct children, 0 for a leaf, which is independent of the depth
        // field read by hasOverride and getDepth2.
        if( this.children == null)
            return 0;
        return this.children.size();
    }

    //************************************************************************

    public MergeDiffNode getDiffChild(final int index)
    {
        // Returns null for a leaf at any index; otherwise List.get throws for an index out of
        // range.
        if( this.children == null)
            return null;
        return (MergeDiffNode)this.children.get( index);
    }

    //************************************************************************
    
    @Override
    public MergeNode getParent()
    {
        return parent;
    }
    
    /**
     * Public so that StructuredDiffNode can link its attribute children to itself.
     */
    public void setParent( MergeNode parent)
    {
        this.parent = parent;
    }

    //************************************************************************

    @Override
    public String toString()
    {
        // The output is "[F] " when overridden, then (name: target,ancestor,contributor) with
        // absent sides left empty, e.g. (Width: 10,,12) for a node without an ancestor.
        StringBuilder builder = new StringBuilder();
        if( this.hasOverride())
            builder.append( "[F] ");
        builder.append( "(" + this.getName() + ": ");

        if( this.targetAttribute != null)
            builder.append( this.targetAttribute.getValue().asString());
        builder.append( ",");

        if( this.ancestorAttribute != null)
            builder.append( this.ancestorAttribute.getValue().asString());
        builder.append( ",");

        if( this.contributorAttribute != null)
            builder.append( this.contributorAttribute.getValue().asString());

        builder.append( ")");

        return builder.toString();
    }

    /**
     * Drives hasOverride and isTopLevel but does not change the child count that getDepth reports.
     */
    public void setDepth(int depth)
    {
        this.depth = depth;
    }

    public int getDepth2()
    {
        return this.depth;
    }

    /**
     * Builds a dotted path from this name up through the parents. It stops before the first
     * StructuredDiffNode that has no attributes, or at the top. Example: attribute Size under
     * attribute Port under an attribute-less structured root gives Port.Size.
     */
    public String getPath2()
    {
        if( this.parent == null)
            return this.getName();

        final LinkedList list = new LinkedList();
        list.addFirst( this.getName());

        // Walk up until the root structure node (one without attributes).
        MergeNode parent = this.parent;
        while( parent != null && (!(parent instanceof StructuredDiffNode)
                                  || !((StructuredDiffNode)parent).hasNoAttributes()))
        {
            list.addFirst( parent.getName());
            parent = parent.getParent();
        }
        return StringUtil.join(list, ".");
    }

    @Override
    public MergeNode getChild(final int index)
    {
        return this.getDiffChild( index);
    }
}
