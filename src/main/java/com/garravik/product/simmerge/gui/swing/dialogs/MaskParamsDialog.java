/*
 * Compares the mask parameters of two of the three models in two tables, with the pair chosen by
 * selectedView. For each model it lazily builds a column map, a key mapped to a list with one
 * entry per ConfigEntry child, and caches it. applyChanges parses the left and right maps into
 * Matrix tables and matches their rows with ElementMatcher. It then sets ParamRowModel table
 * models on both tables, configures the columns, installs selection listeners from the match, and
 * finally selects the cell for the merge node's attribute. Column widths and the set of check-box
 * columns are fixed per key name.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.SessionContext;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import jaltalio.BlockBase;
import jaltalio.CellTypeConverter;
import jaltalio.ConfigEntry;
import jaltalio.Element2;
import jaltalio.ElementMatcher;
import jaltalio.LocalizedMessages;
import jaltalio.MaskKeys;
import jaltalio.MergeDiffNode;
import jaltalio.MergeNode;
import jaltalio.ModelTarget;
import jaltalio.MaskParseException;
import jaltalio.Attribute;
import jaltalio.AttributeList;
import jaltalio.Matrix;
import jaltalio.MaskParser;
import jaltalio.UserMessage;

/**
 * Shows mask parameters from two of the three models, base, target and contributor, side by side,
 * with one row per mask parameter.
 */
public class MaskParamsDialog extends DualTableDialog {

    private static final Logger logger2 = Logger.getLogger(MaskParamsDialog.class);
    /**
     * Any of these may be null; buildMap then yields an empty map for that side.
     */
    private final CellTypeConverter targetModel;
    private final CellTypeConverter contributorModel;
    private final CellTypeConverter baseModel;
    /**
     * Null until first requested; each is built at most once per dialog and reused whenever the
     * view changes.
     */
    private Map baseMap;
    private Map targetMap;
    private Map contributorMap;

    /**
     * Columns shown as check boxes.
     */
    private static final HashSet maskKeys = new HashSet(Arrays.asList(new String[]
            {
                    "Evaluate",
                    "MaskTunableValueString",
                    "MaskEnableString",
                    "MaskVisibilityString",
                    "MaskToolTipString",
                    "Tunable",
                    "Enabled",
                    "Visible",
                    "ToolTip",
                    "Internal",
                    "NeverSave",
                    "ReadOnly"
            }));

    /**
     * Known names get fixed widths, for example "Visible" 120 and "Order" 30; any other name gets
     * 70.
     */
    @Override
    protected int getColumnWidth(String colName) {
        return
                colName.equals("Order") ? 30 :
                        colName.equals("Prompt") ? 100 :
                                colName.equals("Name") ? 100 :
                                        colName.equals("Value") ? 60 :
                                                colName.equals("Type") ? 60 :
                                                        colName.equals("Evaluate") ? 60 :
                                                                colName.equals("Tunable") ? 60 :
                                                                        colName.equals("TabName") ? 70 :
                                                                                colName.equals("Enabled") ? 70 :
                                                                                        colName.equals("Visible") ? 120 :
                                                                                                colName.equals("Callback") ? 75 :
                                                                                                        colName.equals("ToolTip") ? 75 :
                                                                                                                colName.equals("NeverSave") ? 70 :
                                                                                                                        colName.equals("Internal") ? 70 :
                                                                                                                                colName.equals("ReadOnly") ? 70 :

                                                                                                                                        70;
    }


    /**
     * The selected attribute's name picks the column. The row comes from the sibling MergeDiffNode
     * named "Name": its left or right attribute value is the parameter's variable name, and that
     * value is matched against the Name column. The loop expects mergeData's parent to hold such a
     * sibling, since the switch below reads from node.
     */
    public void selectAttributeCell() {

        Matrix leftRows = ((ParamRowModel) baseTable.getModel()).getRows();
        Matrix rightRows = ((ParamRowModel) targetTable.getModel()).getRows();

        String name = mergeData.getName();
        Attribute left = null, right = null;

        MergeDiffNode node = null;
        for(MergeNode sibling: (List<MergeNode>) mergeData.getParent().getChildren()) {
            if (sibling instanceof MergeDiffNode &&
                    ((MergeDiffNode)sibling).getName().equals("Name")) {
                node = (MergeDiffNode)sibling;
                break;
            }
        }

        switch(selectedView) {
            case Base_Target:
                left  = node.getAncestorAttribute();
                right = node.getTargetAttribute();
                break;
            case Target_Contributor:
                left  = node.getTargetAttribute();
                right = node.getContributorAttribute();
                break;
            case Base_Contributor:
                left  = node.getAncestorAttribute();
                right = node.getContributorAttribute();
                break;
        }

        // This index, taken from the left rows, is also used to select in targetTable.
        int attrCol = indexOfColumn(leftRows, name); // column of the selected attribute
        int leftNameCol = indexOfColumn(leftRows, "Name"); // name column in leftRows
        // This looks in leftRows, not rightRows, so right-side matching assumes both tables share a
        // column layout.
        int rightNameCol = indexOfColumn(leftRows, "Name"); // name column used for rightRows, looked up in leftRows

        /*
        * Map a column in the parameter table to the appropriate location in the
        * new selected target param table.
        */
        if (left != null && attrCol >= 0 && leftNameCol >= 0) {
            // Example: if the left value is "gain" and row 3's Name cell reads "gain", cell
            // (attrCol, 3) of baseTable is selected and the method returns.
            String leftName = left.getValue().getString();
            for(int row = 0; row < leftRows.getRowCount(); ++row) {
                if (leftName.equals(leftRows.getRow(row).getCell(leftNameCol).getText())) {
                    selectCell(baseTable, attrCol, row);
                    return;
                }
            }
        }
        else
            if (right != null && attrCol >= 0 && rightNameCol >= 0) {
                String rightName = right.getValue().getString();
                for(int row = 0; row < rightRows.getRowCount(); ++row) {
                    if (rightName.equals(rightRows.getRow(row).getCell(rightNameCol).getText())) {
                        selectCell(targetTable, attrCol, row);
                        return;
                    }
                }
            }
    }

    /**
     * Note the argument order: target, contributor, then aModel, which becomes the base model.
     */
    public MaskParamsDialog(Window parent, CellTypeConverter tModel, CellTypeConverter cModel, CellTypeConverter aModel,
                            MergeDiffNode node, SessionContext context, ItemKind kind) {
        super(parent, node, context, kind);
        this.targetModel = tModel;
        this.contributorModel = cModel;
        this.baseModel = aModel;
    }

    /**
     * Left side per view: Target_Contributor shows the target, and every other view shows the
     * base.
     */
    protected Map getLeftMap() {
        if (selectedView == ComparisonPair.Target_Contributor) {
            return getTargetMap();
        }
        else {
            return getBaseMap();
        }
    }

    /**
     * Right side per view: Base_Target shows the target, and every other view shows the
     * contributor, so Base_Contributor pairs the base with the contributor.
     */
    protected Map getRightMap() {
        if (selectedView == ComparisonPair.Base_Target) {
            return getTargetMap();
        }
        else {
            return getContributorMap();
        }
    }

    private Map getBaseMap() {
        if (baseMap == null) {
            baseMap = buildMap(getModel(ModelTarget.Base));
        }
        return baseMap;
    }

    private Map getTargetMap() {
        if (targetMap == null) {
            targetMap = buildMap(getModel(ModelTarget.Target));
        }
        return targetMap;
    }

    private Map getContributorMap() {
        if (contributorMap == null) {
            contributorMap = buildMap(getModel(ModelTarget.Contributor));
        }
        return contributorMap;
    }

    /**
     * ParamRowModel turns mask keys into localized column headers.
     */
    @Override
    protected ParamTableModel createTableModel(Matrix table) {
        return new ParamRowModel(this, table);
    }

    @Override
    protected HashSet getCheckBoxKeys() {
        return maskKeys;
    }

    /**
     * On a parse failure the error is logged and shown, both tables keep their current models, and
     * false is returned.
     */
    @Override
    protected boolean applyChanges() {

        boolean success = true;
        Map leftMap = getLeftMap();
        Map rightMap = getRightMap();

        Matrix leftTable = null;
        Matrix rightTable = null;

        try {
            leftTable = MaskParser.parseTunableMap(leftMap);
            rightTable = MaskParser.parseTunableMap(rightMap);
        }
        catch(MaskParseException e) {
            logger2.error("", e);

            UserMessage.error(
                    LocalizedMessages.getMessage(MessageKey.msg_dlg_attr_detail_mask_parse_exception),
                    LocalizedMessages.getMessage(ComponentMessages.error_title));
            success = false;
        }
        if (success) {
            ElementMatcher matcher = new ElementMatcher(leftTable, rightTable);
            matcher.match();
            // The old listeners carry the previous row mapping, so they are removed before the
            // models change and replaced by ones built from this matcher's forward and backward
            // maps.
            removeSelectionListeners();
            this.baseTable.setModel(createTableModel(leftTable));
            targetTable.setModel(createTableModel(rightTable));
            // JTable.setModel rebuilds the columns by default, so widths and renderers must be set
            // again after each model change.
            configureColumns(this.baseTable);
            configureColumns(targetTable);
            installSelectionListeners(matcher.getForward(), matcher.getBackward());
            // Runs last, once the new models and listeners are in place.
            selectAttributeCell();
        }
        return success;
    }

    /**
     * Builds a column map of key to value list, where every list gets one entry per mask parameter so
     * the columns stay aligned. With a null model the result is an immutable empty map.
     */
    private Map buildMap(CellTypeConverter model) {
        if (model == null) {
            return Collections.emptyMap();
        }

        Map params = new HashMap();
        // Only keys in MaskKeys.tunableKeyOrder become columns; any other key that collectParams
        // returns is dropped.
        for(String key: MaskKeys.tunableKeyOrder) {
            params.put(key, new ArrayList());
        }

        // Example: with two ConfigEntry children, every list gets two entries and Order gets "1"
        // and "2"; a key missing from a child adds null, which keeps the columns aligned. Children
        // that are not ConfigEntry are skipped and use no order number.
        int order = 1;
        for(Element2 el: (java.util.Collection<Element2>) model.getChildren()) {
            if (!(el instanceof ConfigEntry)) {
                continue;
            }
            Map map = collectParams((ConfigEntry)el);
            Iterator it = params.keySet().iterator();

            while(it.hasNext()) {
                String key = (String)it.next();
                // Order is always numbered here and never taken from the collected attributes.
                if ("Order".equals(key)) {
                    ((List)params.get(key)).add(String.valueOf(order++));
                }
                else {
                    ((List)params.get(key)).add(map.get(key));
                }
            }
        }

        return params;
    }

    /**
     * This 'collects' the keys for a MaskParam table.
     */
    private Map collectParams(ConfigEntry block) {
        // Order of precedence: the entry's own tunable attributes come first. Then every attribute
        // of the BlockBase lookup, tunable or not, is added only where the key is still absent.
        // Last, TabName and Callback default to "" if neither source set them.
        Map map = new HashMap();

        for(Iterator it = block.getAttributes().iterator(); it.hasNext();) {
            Attribute p = (Attribute) it.next();
            if (MaskKeys.isTunableKey(p.getName())) {
                map.put(p.getName(), p.getValue().getString());
            }
        }

        if (block.getLookup() instanceof BlockBase) {
            BlockBase blk = (BlockBase) block.getLookup();
            if (blk != null) {
                AttributeList props = blk.getAttributes();
                if (props != null) {
                    for(Iterator it = props.iterator(); it.hasNext();) {
                        Attribute p = (Attribute) it.next();
                        map.putIfAbsent(p.getName(), p.getValue().getString());
                    }
                }
            }
        }
        String[] otherKeys = {
            "TabName",
            "Callback"
        };
        for(String key: otherKeys) {
            map.putIfAbsent(key, "");
        }

        return map;
    }

    /**
     * Try to get appropriate model based on current model target flavor.
     */
    private CellTypeConverter getModel(ModelTarget flavor) {
        CellTypeConverter model = null;
        switch(flavor) {
            case Base:
                model = baseModel;
                break;
            case Contributor:
                model = contributorModel;
                break;
            case Target:
                model = targetModel;
                break;
            default:
                logger2.warn("Unexpected flavor: " + flavor);
                break;
        }
        return model;
    }
}
