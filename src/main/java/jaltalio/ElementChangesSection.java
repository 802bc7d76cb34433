package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

/**************************************************************************************************
 * Base section class for sections that summarize changes to elements (i.e., nodes in the
 * model tree).
 *************************************************************************************************/
public abstract class ElementChangesSection extends ReportSection {
    //----------------------------------- PRIVATE FIELDS ----------------------------------------//

    // Logger.
    private static final Logger LOG = Logger.getLogger(ElementChangesSection.class);

    // The following properties define the attributes for table cells in which images appear.
    // Status images are marked as "img-status", element type images as "img-type" and the
    // difference numbers as "text-diffnum".
    static final Properties statusImageProperties = new Properties();
    static final Properties typeImageProperties = new Properties();
    static final Properties diffNumProperties = new Properties();

    // Match the style parameters used in the CSS.
    static {
        statusImageProperties.put("class", "img-status");
        typeImageProperties.put("class", "img-type");
        diffNumProperties.put("class", "text-diffnum");
    }

    // Whether the section is shown expanded.
    protected boolean expanded = false;

    // Set by a subsection once it has built entries; its buildLink returns a link only then.
    protected boolean hasContent = false;

    //----------------------------------- PUBLIC METHODS ----------------------------------------//

    /**
     * Initialize common fields for this class.
     */
    protected ElementChangesSection(ComparisonContext context, ReportOptions options)
    {
        super(context, options);
    }

    /**
     * Add the HTML fragments needed to show the changes in the given list.  This version
     * uses the null progress monitor.
     */
    protected void appendChanges(LinkedList list, Div holder, boolean container)
    {
        appendChanges(list, holder, container, ProgressMonitor2.NULL_MONITOR);
    }

    /**
     * Add the HTML fragments needed to show the changes in the given list.  The incoming node
     * list is divided into three sub-lists: (a) adds or deletes in justified sections,
     * (b) adds and deletes only on the left side, and (c) add and deletes only on the right side
     * If the "container" flag is set, then the given list contains containers.  Otherwise,
     * contains leaf elements.
     */
    protected void appendChanges(LinkedList list, Div holder, boolean container,
        ProgressMonitor2 progMon)
    {
        // Organize the nodes into lists that will be used to create tables on the left, right,
        // and justified sides.
        LinkedList leftList = new LinkedList();
        LinkedList rightList = new LinkedList();
        LinkedList justifiedList = new LinkedList();
        for (Iterator it = list.iterator(); it.hasNext(); )
        {
            // A node goes to exactly one of the left or right lists, or to the justified list
            // alone; a movable or renamable node that changed also lands in the justified list, so
            // it can appear in two tables.
            MergeNode2 node = (MergeNode2)it.next();
            ThreeWayTreeNode item = node.getElement();
            // The movable/editable test is checked first, so an item that is both movable and
            // renamable is always treated as a left-side item.
            if ((DiffUtils.isMovable(item) || DiffUtils.isEditable(item)))
            {
                leftList.add(node);
                if (DiffUtils.isMovable(item) && ChangeType.CHANGED.equals(item.getFinalChange()))
                    justifiedList.add(node);
            }
            else if (DiffUtils.isRenamable(item) || DiffUtils.isRemovable(item))
            {
                rightList.add(node);
                if (DiffUtils.isRenamable(item) && ChangeType.CHANGED.equals(item.getMergedChange()))
                    justifiedList.add(node);
            }
            else
                justifiedList.add(node);
        }

        // Add a table for each category of deletions and insertions.  If there are no changes
        // on a given side, then just print a brief note about that fact instead of a table.
        if (!leftList.isEmpty())
            holder.add(buildChangesTable(leftList, TableSide.LEFT, progMon));
        else
        {
            // The left and right sides always produce a table, even when empty, so the report
            // layout keeps both columns; only the justified table is omitted when it has nothing
            // to show.
            String message = container
                ? getMessages().lookupMessage(MessageKey.report_msg_no_adds_dels_on_target_container)
                : getMessages().lookupMessage(MessageKey.report_msg_no_adds_dels_on_target);
            holder.add(emptyTable(message, "left-empty-element-changes-table"));
        }
        if (!rightList.isEmpty())
            holder.add(buildChangesTable(rightList, TableSide.RIGHT, progMon));
        else
        {
            String message = container
                ? getMessages().lookupMessage(MessageKey.report_msg_no_adds_dels_on_contrib_container)
                : getMessages().lookupMessage(MessageKey.report_msg_no_adds_dels_on_contrib);
            holder.add(emptyTable(message, "right-empty-element-changes-table"));
        }
        if (!justifiedList.isEmpty())
            holder.add(buildChangesTable(justifiedList, TableSide.JUSTIFIED, progMon));
    }

    /**
     * Append a tagging audit section using the given node as context.
     */
    protected void appendAuditHeading(MergeNode2 node, Div holder, String heading,
        ProgressMonitor2 progMon)
    {
        // Don't bother if the node has no audits.
        if (!TagUtil.hasAuditStateNode(node))
            return;

        // Check for abort.
        progMon.checkAbort();

        // If auditing data will be reported, do it now.
        if (options.isIncludeAuditData())
        {
            Div auditingBlock = auditingBlock(node);
            // auditingBlock returns null when there is no snapshot or when every auditing option
            // is off, so the heading is only added over real content.
            if (auditingBlock != null)
            {
                // The heading is prepended so that it sits above the audit lines already in the
                // block.
                auditingBlock.addFirst(new Heading(4, new TextNode(heading)));
                holder.add(auditingBlock);
            }
        }
    }

    //----------------------------------- PRIVATE METHODS ---------------------------------------//

    /**
     * Return an HTML table for the given "empty" message.  The CSS class should identify the
     * table as being on the left or right.
     */
    private HtmlNode emptyTable(String emptyMessage, String cssClass)
    {
        Table t = new Table();
        t.setClass(cssClass);
        t.addRow();
        t.addCell(new TextNode(emptyMessage));
        return t;
    }

    /**
     * Return the HTML table fragment for the given list of changed or conflicting nodes.
     * The "side" argument indicates whether these changes belong on the left (i.e., target)
     * or the right (i.e., contributor).
     */
    private HtmlNode buildChangesTable(LinkedList list, TableSide side,
        ProgressMonitor2 progMon)
    {
        // Start by creating a table for the elements changes.
        Table t = new Table();
        t.setBorder(0);

        // Set the CSS class for the entire table.  It is different for the left or right side.
        String cssClass;
        // The CSS class is the only thing that distinguishes the three tables; the stylesheet must
        // define all three names.
        if (side.equals(TableSide.LEFT))
            cssClass = "left-element-changes-table";
        else if (side.equals(TableSide.RIGHT))
            cssClass = "right-element-changes-table";
        else
            cssClass = "justified-element-changes-table";
        t.setClass(cssClass);

        // Create the table heading in the first row.
        t.addRow();
        // The first header cell is empty because the first column of each row holds the status
        // image, which has no label.
        t.addCell(new TextNode(null));
        t.addCell(new TextNode(getMessages().lookupMessage(MessageKey.lbl_diff_num)));
        t.addCell(new TextNode(getMessages().lookupMessage(MessageKey.type)),
            classAttributes(new String[] { "th-type" }));
        t.addCell(new TextNode(getMessages().lookupMessage(MessageKey.name)));

        // Add one row for each node in the list.
        sortNodes(list);
        for (Iterator it = list.iterator(); it.hasNext(); )
        {
            MergeNode2 node = (MergeNode2)it.next();
            appendNodeRow(node, t, side, progMon);
        }
        return t;
    }

    /**
     * Sort the given list of nodes in place.  Subclasses should override as needed.  This
     * implementation sorts the nodes by their position in the tree, wrapped in an audit
     * comparator when sorting by audit is selected.
     */
    protected void sortNodes(LinkedList list)
    {
        // Depth order is the base ordering; the audit comparator wraps it so that nodes with equal
        // audit state keep their tree order.
        Comparator comparator = MergeNode2.DEPTH_ORDER;
        if (options.isGroupDiffsByTags())
            comparator = new NodeAuditComparator(comparator);
        Collections.sort(list, comparator);
    }

    /**
     * Add a row to the given table for the given node.  The left/right side is indicated by
     * the "side" argument.
     */
    private void appendNodeRow(MergeNode2 node, Table t, TableSide side, ProgressMonitor2 progMon)
    {
        // Check for abort.
        progMon.checkAbort();

        // Get the difference from the node.  There should always be one.  If not, then something
        // unexpected happened, so report it and throw a null pointer error.
        ThreeWayTreeNode item = node.getElement();
        if (item != null)
        {
            // Determine what type of change this is.  For conflicts, we'll use changed.
            boolean conflict = false;
            ChangeType type = null;
            MergeStatus status = item.getMergeStatus();
            // getMergeStatus is dereferenced without a null check, so every element must carry a
            // merge status.
            if (status.equals(MergeStatus.CONFLICT))
            {
                conflict = true;
                // A conflict is shown with the "changed" image and overlay; the conflict itself is
                // marked only through the status-conflict CSS class.
                type = ChangeType.CHANGED;
            }
            else if (status.equals(MergeStatus.CHANGED))
            {
                // Prefer the merged change; fall back to the final change.
                if (item.getMergedChange() != ChangeType.UNCHANGED)
                    type = item.getMergedChange();
                else
                    type = item.getFinalChange();
            }

            // Add a new row for this change.
            t.addRow();

            // For movable or renamable items, show the object associated with the side of the
            // table.  Otherwise, use the representative element.
            if (DiffUtils.isMovable(item) && ChangeType.CHANGED.equals(item.getFinalChange()))
            {
                // In the left table a moved item is shown as a deletion at its left position; in
                // the justified table it is shown as a change at its right position.
                if (side.equals(TableSide.LEFT))
                {
                    appendRowCells(t, node, ChangeType.DELETED, conflict, item.getLeft());
                }
                else
                {
                    appendRowCells(t, node, ChangeType.CHANGED, conflict, item.getRight());
                }
            }
            else if (DiffUtils.isRenamable(item) && ChangeType.CHANGED.equals(item.getMergedChange()))
            {
                // A renamed item is shown as a deletion in the right table and as a change of the
                // base element in the justified table.
                if (side.equals(TableSide.RIGHT))
                {
                    appendRowCells(t, node, ChangeType.DELETED, conflict, item.getLeft());
                }
                else
                {
                    appendRowCells(t, node, ChangeType.CHANGED, conflict, item.getBase());
                }
            }
            else
            {
                // With a null base and a null right side this element is null; elementLabel would
                // then throw on getName.
                Element2 representativeElement = representativeElement(node);
                appendRowCells(t, node, type, conflict, representativeElement);
            }

            // Signal progress.
            progMon.advance(1);
        }
        else
        {
            String message = "Unexpected null difference: " + node.toString();
            LOG.error(message);
            // Throwing here stops the whole report; the error is logged first so the offending
            // node's text is kept.
            throw new NullPointerException(message);
        }
    }

    /**
     * Append HTML cells for the given node on the given HTML row.
     */
    private void appendRowCells(Table t, MergeNode2 node, ChangeType type, boolean conflict,
        Element2 element)
    {
        ThreeWayTreeNode item = node.getElement();

        // Create the image representing the change status.
        String gifName = changeImage(type);
        Properties props = new Properties();
        props.put("alt", changeLabel(type));
        Image changeImage = new Image(context.getRelativePathOf(gifName), props);

        // Create the node containing the index.
        TextNode indexNode = new TextNode(item.getIndex());

        // Add cell containing the type image.  The type image will have the overlay that
        // indicates whether this element was added, changed, or deleted.
        ElementType nodeType = ElementType.fromElement(item.getAny());
        // The icon file name combines the element type and change classification, for example
        // "node_<label>_<classification>.png"; a file must exist for every such pair.
        String nodeTypeIconFileName = "node_"+nodeType.getLabel()+"_"+DiffUtils.classificationName(type)+".png";
        Properties nodeTypeProps = new Properties();
        nodeTypeProps.put("alt", nodeType.getLabel());
        Image nodeTypeIcon = new Image(context.getRelativePathOf(nodeTypeIconFileName), nodeTypeProps);

        // Add the label for item type.
        String displayName = DiffUtils.displayNameOf(item.getAny());
        NodeList nameText = new NodeList();
        nameText.add(nodeTypeIcon);
        nameText.add(new TextNode(HtmlText.toHtml(displayName)));

        // Start by adding an HTML element containing the label for this change, marked as a
        // change or a conflict.
        String statusText = HtmlText.toHtml(element.getName());
        NodeList labelList = new NodeList();
        Div statusElement = new Div();
        statusElement.setClass(conflict ? "status-conflict" : "status-change");
        statusElement.add(new TextNode(statusText));
        labelList.add(statusElement);

        // Second, if this node is a changed node, then add the table listing the attribute changes.
        if (type.equals(ChangeType.CHANGED))
        {
            NodeList changeTable = attributeChangesTable(node);
            // attributeChangesTable never returns null, so "empty" here means that no changed
            // attribute was found for a node reported as changed.
            if (!changeTable.isEmpty())
                labelList.add(changeTable);
            else
                LOG.error("Unexpected null attribute changes table.");
        }

        // Append the change type cell.
        t.addCell(changeImage, statusImageProperties);

        // Append the cell containing the index.
        t.addCell(indexNode, diffNumProperties);

        // Append the item type cell with the image.  The size of the icon is set in the CSS class.
        String cssClass = cssClassFor(type);
        t.addCell(nameText, (cssClass != null)
            ? classAttributes(new String[] { "img-type", cssClass }) : classAttributes(new String[] { "img-type" }));

        // Append the label cell for this row.
        t.addCell(labelList);

        // Append auditing data if this option is set.
        if (options.isIncludeAuditData())
        {
            Div auditingBlock = auditingBlock(node);
            if (auditingBlock != null)
            {
                Properties props2 = new Properties();
                // The audit row spans three columns, not all four, so the status image column is
                // left without a cell.
                props2.setProperty("colspan", "3");
                t.addRow();
                t.addCell(auditingBlock, props2);
            }
        }
    }

    /**
     * Return the CSS class for the given change type.
     */
    protected String cssClassFor(ChangeType type)
    {
        // Null is passed on purpose; a null class means the type cell gets only the "img-type"
        // class.
        if (type == null)
            return null;

        switch (type)
        {
            case ADDED:
                return "color-addition";
            case DELETED:
                return "color-deletion";
            case CHANGED:
                return "color-change";
            default:
                return null;
        }
    }

    /**
     * Return the label (the name of the representative element) for the given node.
     */
    protected String elementLabel(MergeNode2 node)
    {
        Element2 element = representativeElement(node);
        return element.getName();
    }

    /**
     * Return the "representative" element for the given node: the base if there is one,
     * otherwise the right side.
     */
    private Element2 representativeElement(MergeNode2 node)
    {
        ThreeWayTreeNode item = node.getElement();
        return (item.getBase() != null) ? item.getBase() : item.getRight();
    }

    /**
     * Return the text label for the given change type.
     */
    protected String changeLabel(ChangeType type)
    {
        // Unlike cssClassFor and changeImage, this switch throws a NullPointerException when given
        // a null type.
        switch (type)
        {
            case ADDED:
                return getMessages().lookupMessage(MessageKey.added);
            case DELETED:
                return getMessages().lookupMessage(MessageKey.deleted);
            case CHANGED:
                return getMessages().lookupMessage(MessageKey.changed);
            case UNCHANGED:
                return getMessages().lookupMessage(MessageKey.unchanged);
            default:
                return null;
        }
    }

    /**
     * Return the image name for the given change type.
     */
    protected String changeImage(ChangeType type)
    {
        if (type == null)
            return null;

        switch (type)
        {
            case ADDED:
                return "addition.png";
            case DELETED:
                return "deletion.png";
            case CHANGED:
                return "delta.png";
            default:
                return null;
        }
    }

    /**
     * Return an HTML table representing the attribute changes for the given merge node.  If the
     * node is null, then return an empty list.
     */
    protected NodeList attributeChangesTable(MergeNode2 node)
    {
        // Start by creating a list of attribute changes for this set of nodes.
        NodeList t = new NodeList();

        // If the node is not null
        if (node != null)
        {
            // Fetch the three way node for the given node.  Add the changed children for this node
            // into a list.  Unchanged attributes are skipped since we are interested only in
            // changes here.
            ThreeWayNode threeway = node.getElement();
            LinkedList attribList = new LinkedList();
            for (Iterator it = threeway.getChildren2().iterator(); it.hasNext(); )
            {
                MergeDiffNode merge = (MergeDiffNode)it.next();
                // Only direct children of the three-way node are filtered here; collectAttributes
                // applies its own filter to nested embedded children.
                if (merge.getMergeState() != MergeStatus.UNCHANGED)
                    collectAttributes(merge, attribList);
            }

            // Also collect the changed attributes of any extra child nodes.
            for (Iterator<StructuredDiffNode> extraIt = threeway.getExtraChildren().iterator(); extraIt.hasNext();)
                 collectChangedAttributes(attribList, extraIt.next());

            // Now add the tables for the collected attribute changes.
            appendAttributeTables(t, attribList, getMessages().lookupMessage(MessageKey.attribute), "attribute-changes-table");
        }

        // Return the attribute changes table.
        return t;
    }

    /**
     * Append HTML fragments for the attributes in the given list.  If any of the attributes are
     * oversized, then the report will show them in a more readable column layout.
     */
    protected void appendAttributeTables(NodeList t, LinkedList attribList, String label,
        String tableClass)
    {
        // If a value for an attribute is very long, then split out into separate lists for long and
        // short entries and output each separately.
        LinkedList longValueList = new LinkedList();
        LinkedList shortValueList = new LinkedList();
        for (Iterator it = attribList.iterator(); it.hasNext(); )
        {
            AttributeEntry entry = (AttributeEntry)it.next();

            // Sort the attribute based on the size of the value.
            if (!isOversized(entry))
            {
                shortValueList.add(entry);
            }
            else
            {
                longValueList.add(entry);
            }
        }

        // Whether to show the base column
        boolean showBase = (context.getOperationSettings().isThreeWay());

        // Append the table for the normal attributes.
        if (!shortValueList.isEmpty())
        {
            // Append the changed attributes table.  It has rows = attributes + 1 for the header
            // and columns = 3 for the name, value on the left (current) and value on the right
            // (incoming), or 4 when the base value is shown as well.
            int rows = shortValueList.size() + 1;
            int columns = showBase ? 4 : 3;
            Table table = new Table();

            // Turn off the border and set the CSS class for the table.
            table.setBorder(0);
            table.setClass(tableClass);

            // Add column headers to the table.
            table.addRow();
            table.addCell(new TextNode(label), classAttributes(new String[] { "th-attribute" }));
            table.addCell(new TextNode(getMessages().lookupMessage(MessageKey.left_value)));
            if (showBase)
            	table.addCell(new TextNode(getMessages().lookupMessage(MessageKey.base_value)));
            table.addCell(new TextNode(getMessages().lookupMessage(MessageKey.right_value)));

            // Add one row for each attribute entry.
            for (Iterator it = shortValueList.iterator(); it.hasNext(); )
            {
                AttributeEntry attribEntry = (AttributeEntry)it.next();

                // Start the new row
                table.addRow();

                // Add cell for the name.
                table.addCell(new TextNode(HtmlText.toHtml(attribEntry.getName())),
                    statusClassProps(attribEntry.getStatus()));

                // Add cells for the left, base and then right values. These might contain images.
                DiffPair values = buildValuePair(attribEntry);
                table.addCell(values.getLeft(), statusCellProps(attribEntry.getLeftChange()));
                if (showBase)
                {
                	String baseValue = attribEntry.formatValue(attribEntry.getAncestorValue());
                	table.addCell(new TextNode(HtmlText.toHtml(baseValue)), 
                			classAttributes(new String[] { "status-no-change" }));
                }
                table.addCell(values.getRight(),statusCellProps(attribEntry.getRightChange()));
            }
            t.add(table);
        }

        // Append the table for the long attribute values.
        if (!longValueList.isEmpty())
        {
            // Set the number of columns to two.
            int rows = longValueList.size() * (showBase ? 4 : 3);
            int columns = 2;
            Table table = new Table();

            // Set the cell spacing and the CSS class for the table.
            table.setCellSpacing(0);
            table.setClass(tableClass);

            // Add one row or rows for each attribute entry.
            for (Iterator it = longValueList.iterator(); it.hasNext(); )
            {
                AttributeEntry attribEntry = (AttributeEntry)it.next();

                // Each long value entry starts with a row for the attribute name.
                table.addRow();
                // Long values are laid out vertically, one label and value pair per row, so a
                // large value can use the full table width.
                table.addCell(new TextNode(label), classAttributes(new String[] { "th-attribute" }));
                table.addCell(new TextNode(HtmlText.toHtml(attribEntry.getName())),
                    statusClassProps(attribEntry.getStatus()));

                // The value for this attribute goes below.
                table.addRow();
                table.addCell(new TextNode(getMessages().lookupMessage(MessageKey.left_value)));
                DiffPair values = buildValuePair(attribEntry);
                table.addCell(values.getLeft(), statusCellProps(attribEntry.getLeftChange()));
                
                // If we are showing the base, add it as an extra row.
                if (showBase)
                {
                	table.addRow();
                    table.addCell(new TextNode(getMessages().lookupMessage(MessageKey.base_value)));
                    String baseValue = attribEntry.formatValue(attribEntry.getAncestorValue());
                    table.addCell(new TextNode(HtmlText.toHtml(baseValue)), classAttributes(new String[] { "status-no-change" }));
                }
                
                table.addRow();
                table.addCell(new TextNode(getMessages().lookupMessage(MessageKey.right_value)));
                table.addCell(values.getRight(), statusCellProps(attribEntry.getRightChange()));
            }
            t.add(table);
        }
    }

    /**
     * Collect the attribute entries using the given MergeDiffNode.  If the node holds an
     * embedded model, collect its changed children instead; otherwise add one entry to the
     * given list.
     */
    protected void collectAttributes(MergeDiffNode attribNode, LinkedList attribList)
    {
        // Embedded models are flattened into their changed child attributes instead of being shown
        // as one value.
        if (hasEmbeddedValue(attribNode))
        {
            collectChildAttributes(attribNode, attribList);
        }
        else
        {
            AttributeEntry entry = new AttributeEntry(this, attribNode.getLeftState(),
                attribNode.getRightState(), attribNode.getMergeState(),
                attribNode.getPath2(), attribNode.getAncestorName(), attribNode.getTargetName(),
                attribNode.getContributorName());
            attribList.add(entry);
        }
    }

    /**
     * Helper method for collectAttributes that continues the collection process for children.
     */
    private void collectChildAttributes(MergeDiffNode attribNode, LinkedList attribList)
    {
        // Collect every child whose merge state is known and not unchanged.
        List children = attribNode.getChildren();
        for (Iterator it = children.iterator(); it.hasNext(); )
        {
             MergeDiffNode child = (MergeDiffNode)it.next();
             MergeStatus status = child.getMergeState();
             // A null merge state is skipped here as well as UNCHANGED; the top-level filter in
             // attributeChangesTable does not check for null.
             if (status != null && status != MergeStatus.UNCHANGED)
                 collectAttributes(child, attribList);
        }
    }

    /**
     * Return true if the given node contains an embedded attribute value.
     */
    private boolean hasEmbeddedValue(MergeDiffNode attribNode)
    {
        return attribNode.getAncestorAttributeValue() instanceof PropertySource ||
               attribNode.getTargetAttributeValue() instanceof PropertySource ||
               attribNode.getContributorAttributeValue() instanceof PropertySource;
    }

    /**
     * Return true if the value is too long for the 3 column format.
     */
    private boolean isOversized(AttributeEntry entry)
    {
        String left = entry.getLeftValue();
        String right = entry.getRightValue();
        // A null side counts as length 0. Only the left and right values are measured, never the
        // base, so a long base value alone does not make an entry oversized.
        int len = Math.max(left != null ? left.length() : 0, right != null ? right.length() : 0);
        // 1024 characters is the cutoff: a value of 1025 characters moves the entry to the
        // two-column layout.
        return len > 1024;
    }

    /**
     * Append the changed attributes of the given node to the given attribute list, then
     * recurse over its child nodes.
     */
    private void collectChangedAttributes(LinkedList attribList, StructuredDiffNode extra)
    {
        // Add all the attributes that are non-unchanged attributes for the node.
        List attributes = extra.getAttributes();
        for (Iterator it = attributes.iterator(); it.hasNext(); )
        {
             MergeDiffNode attribNode = (MergeDiffNode)it.next();
             MergeStatus status = attribNode.getMergeState();
             if (status != null && status != MergeStatus.UNCHANGED)
             {
                 AttributeEntry entry = new AttributeEntry(this,
                     attribNode.getLeftState(), attribNode.getRightState(), status,
                     attribNode.getPath2(), attribNode.getAncestorName(),
                     attribNode.getTargetName(), attribNode.getContributorName());
                 attribList.add(entry);
             }
        }

        // Add all the child attributes that are non-unchanged child attributes for the node.
        List children = extra.getChildNodes();
        for (Iterator childIt = children.iterator(); childIt.hasNext(); )
        {
            // Recursion follows the child-node tree with no depth limit, so a very deep tree adds
            // one stack frame per level.
            StructuredDiffNode childNode2 = (StructuredDiffNode)childIt.next();
            collectChangedAttributes(attribList, childNode2);
        }
    }


    /**
     * Return properties for the status class.
     */
    private Properties statusClassProps(MergeStatus status)
    {
        // For the default handling of changes, use the status-change class attribute.  But, if
        // the change is a conflict, use the status-conflict class.
        Properties cellProps = new Properties();
        if (MergeStatus.CONFLICT.equals(status))
            cellProps.put("class", "status-conflict");
        else
            cellProps.put("class", "status-change");
        return cellProps;
    }

    /**
     * Return properties for a value cell.
     */
    private Properties statusCellProps(ChangeType leftChange)
    {
        // A missing or unchanged change type uses the status-no-change class; any other change
        // uses the status-change class for image cells.
        Properties cellProps = new Properties();
        // Although named leftChange, this is also called with the right-side change.
        if (leftChange == null || ChangeType.UNCHANGED.equals(leftChange))
            cellProps.put("class", "status-no-change");
        else
            cellProps.put("class", "status-change img-status");
        return cellProps;
    }

    /**
     * Return a pair of HTML fragment lists for the given attribute entry.  The diff pair
     * contains HTML with change or diff markup for the left and right sides, where the changed
     * sides is marked in fragment list.
     */
    private DiffPair buildValuePair(AttributeEntry entry)
    {
        DiffPair fragments = null;

        // If inline diffs are enabled, compare the string values to mark the parts that differ.
        if (options.isHighlightAttributeDiff())
        {
            // A null result from the differ falls through to the plain formatted values below.
            DiffPair inlineDiff = TextDiffer.diffHtml(entry.leftDisplay, entry.rightDisplay,
                options.isCutLongValues(), Integer.parseInt(options.getCutLongValuesThreshold()));
            if (inlineDiff != null)
                fragments = new DiffPair(changeCell(entry.getLeftChange(), inlineDiff.getLeft()),
                    changeCell(entry.getRightChange(), inlineDiff.getRight()));
        }

        // If the fragments are still nulls, then there was no inline diff info so just report
        // the formatted left and right values.
        if (fragments == null)
        {
            // Transform the displays to HTML.  We do this by taking control of the transformation
            // from the attribute entry.
            entry.leftDisplay = entry.formatValue(entry.leftDisplay);
            entry.rightDisplay = entry.formatValue(entry.rightDisplay);
            fragments = new DiffPair(changeCell(entry.getLeftChange(), new Span(new TextNode(HtmlText.toHtml(entry.leftDisplay)))),
                changeCell(entry.getRightChange(), new Span(new TextNode(HtmlText.toHtml(entry.rightDisplay)))));
        }
        return fragments;
    }

    /**
     * Return a fragment list holding the change image (for an actual change) followed by the
     * given fragment.
     */
    private NodeList changeCell(ChangeType leftChange, HtmlNode leftFragment)
    {
        NodeList cell = new NodeList();
        // Null and UNCHANGED get no image, which matches the status-no-change class chosen by
        // statusCellProps.
        if (leftChange != null && !ChangeType.UNCHANGED.equals(leftChange))
        {
            String imageFile = changeImage(leftChange);
            Properties imageProps = new Properties();
            imageProps.put("alt", changeLabel(leftChange));
            Image img = new Image(context.getRelativePathOf(imageFile), imageProps);
            cell.add(img);
        }
        cell.add(leftFragment);
        return cell;
    }

    /**
     * Returns an HTML Fragment representing the audit information on the specified merge node.
     */
    private Div auditingBlock(MergeNode2 node)
    {
        // This is a process-wide store; a node without a snapshot produces no block at all.
        Snapshot snapshot = AuditStore.getInstance().getAudit(node);
        if (snapshot != null)
        {
            Div auditingBlock = new Div();
            auditingBlock.setClass("auditing-data");
            boolean hasContents = false;

            // Start with the review status (i.e., reviewed or not reviewed) if that option is set.
            if (options.isIncludeAuditReviewed())
            {
                // Note: must be one or the other.
                String reviewStatus;
                String reviewImage = null;
                // An active snapshot counts as reviewed; only the reviewed state has an image, and
                // a not-reviewed entry shows text only.
                if (snapshot.isActive())
                {
                    reviewStatus = getMessages().lookupMessage(MessageKey.auditing_reviewed);
                    reviewImage = "audit-status-checkmark.png";
                }
                else
                {
                    reviewStatus = getMessages().lookupMessage(MessageKey.auditing_not_reviewed);
                }

                // Add the image element to the holder.
                Properties imageProps = new Properties();
                imageProps.put("alt", reviewStatus);
                NodeList reviewStatusText = new NodeList();
                if (reviewImage != null)
                    reviewStatusText.add(new Image(context.getRelativePathOf(reviewImage), imageProps));
                reviewStatusText.add(new TextNode(AuditTagsSection.labelSpan(reviewStatus)));
                auditingBlock.add(new Div(reviewStatusText));
                hasContents = true;
            }

            // Add the value of the tag string.
            Set tagStrings = snapshot.getTags();
            if (options.isIncludeAuditTags() && tagStrings != null && !tagStrings.isEmpty())
            {
                // First, get the tag strings, sort them to prevent output from changing,
                // and add them to the output.
                List tagList = new ArrayList(tagStrings);
                // Sorting keeps the output the same from run to run; the tags must be mutually
                // Comparable or the sort throws.
                Collections.sort(tagList);
                NodeList tagText = new NodeList();
                String tagLabel = AuditTagsSection.labelSpan(getMessages().lookupMessage(MessageKey.auditing_report_tags_label));
                TextNode tagNode = new TextNode(tagLabel);
                tagText.add(tagNode);
                // tagList was copied from a non-empty set, so the "none" branch is never taken
                // here.
                if (tagList != null && !tagList.isEmpty())
                    tagText.add(tagList(tagList));
                else
                    tagNode.setText(tagLabel+" "+getMessages().lookupMessage(MessageKey.auditing_report_tags_none));
                auditingBlock.add(new Div(tagText));
                hasContents = true;
            }

            // Optionally add a line for the user comments, if they are not empty.
            String desc = snapshot.getDescription();
            if (options.isIncludeAuditComments() && desc != null && !desc.isEmpty())
            {
                // The description is escaped before the label span is added, so only the label's
                // own markup stays as raw HTML.
                desc = HtmlText.toHtml(desc);
                desc = AuditTagsSection.labelSpan(getMessages().lookupMessage(MessageKey.auditing_report_comments_label)+" ")+desc;
                auditingBlock.add(new Div(new TextNode(desc)));
                hasContents = true;
            }

            // Add the the name of the user who made the tagging state, if the user is not empty.
            String auditor = snapshot.getName();
            if (options.isIncludeAuditUser() && (auditor != null && !auditor.isEmpty()))
            {
                auditor = HtmlText.toHtml(auditor);
                auditor = AuditTagsSection.labelSpan(getMessages().lookupMessage(MessageKey.auditing_report_user_label)+" ")+auditor;
                Div userAuditor = new Div(new TextNode(auditor));
                userAuditor.setClass("auditing-float");
                auditingBlock.add(userAuditor);
                hasContents = true;
            }

            // Add the time stamp of the tagging.
            if (options.isIncludeAuditTimestamp() && snapshot.getDate() != null)
            {
                String dateTime = AuditTagsSection.labelSpan(getMessages().lookupMessage(MessageKey.auditing_report_timestamp_label)+" ")
                    + TagUtil.formatDate(snapshot.getDate());
                Div dateTimeAuditor = new Div(new TextNode(dateTime));
                dateTimeAuditor.setClass("auditing-float");
                auditingBlock.add(dateTimeAuditor);
                hasContents = true;
            }

            // If we've added anything to the output, return the auditing block.
            if (hasContents)
                return auditingBlock;
        }

        // Otherwise, return null.
        return null;
    }

    /**
     * Return the tag list as an NodeList.
     */
    protected NodeList tagList(List tagList)
    {
        NodeList tagListFragments = new NodeList();
        for (Iterator it = tagList.iterator(); it.hasNext(); )
        {
            AuditTag tag = (AuditTag)it.next();
            tagListFragments.add(AuditTagsSection.tagLink(context, tag, IconSize.SMALL));
        }
        return tagListFragments;
    }
}
