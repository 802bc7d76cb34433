/*
 * Shows the mask parameters of one merge node in the two tables for the selected comparison pair.
 * For each side it lazily builds a map from mask child name to that side's text. It parses the
 * left and right maps with MaskParser into Matrix tables and matches their cells with
 * ElementMatcher. It then installs fresh table models, renderers and selection listeners, and
 * selects in row 0 the column named by the current merge data, so the other table and the text
 * panes follow.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.Window;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.SessionContext;
import com.garravik.product.simmerge.l10n.messages.MessageKey;
import jaltalio.ElementMatcher;
import jaltalio.LocalizedMessages;
import jaltalio.MaskKeys;
import jaltalio.MergeDiffNode;
import jaltalio.MergeNode2;
import jaltalio.ModelTarget;
import jaltalio.MaskParseException;
import jaltalio.Matrix;
import jaltalio.MaskParser;
import jaltalio.UserMessage;

/**
 * Mask parameter diff dialog
 */

public class MaskParamsDialog2 extends DualTableDialog {
	static final private Logger log = Logger.getLogger(MaskParamsDialog2.class);

	/**
	 * Merge node whose element children supply the per-side mask values read by buildMap.
	 */
	private final MergeNode2 model;
	/**
	 * Per-side caches, filled on first use and never rebuilt, so switching comparison pairs reuses
	 * maps built earlier.
	 */
	private Map baseMap;
	private Map targetMap;
	private Map contributorMap;

	// columns shown as check boxes
	private static final HashSet maskKeys = new HashSet(Arrays.asList(new String[] {
			"Evaluate", "MaskTunableValueString", "MaskEnableString",
			"MaskVisibilityString", "MaskToolTipString"
												}));

    /**
     * Row 0 is always used; only the column is searched, first in the left table's Matrix and then
     * in the right one, and selectCell converts that model column to a view column. A key found at
     * column 5 on the left selects base cell row 0, column 5, which the sync listener then
     * mirrors. A key found in neither table leaves the selection untouched.
     */
    public void selectAttributeCell()
    {
        Matrix left = ((MaskParamTableModel)(baseTable.getModel())).getRows();
        Matrix right = ((MaskParamTableModel)(targetTable.getModel())).getRows();
                
        int startRow = 0;
        int startCol = 0;

        // The selected key names a column, not a row.
        String key = mergeData.getName();
        
        // find column of the selected key
        int ix = indexOfColumn(left, key);
        if (ix>=0)
        {   // found it            
            startCol = ix;
            // set selection
            selectCell(baseTable, startCol, startRow);
        }
        else
        {   // try right
            ix = indexOfColumn(right, key);
            if (ix>=0)
            {   // found
                startCol = ix;
                // set selection
                selectCell(targetTable, startCol, startRow);
            }                
        }
    }
    	
    public MaskParamsDialog2(Window window, MergeNode2 model, MergeDiffNode node, SessionContext context, ItemKind type)
    {
        super(window, node, context, type);
        this.model = model;
    }
    
    /**
     * Returns the data for the left table, chosen by the current comparison pair.
     */
    protected Map getLeftMap()
    {
        // left side: target values when comparing target with contributor, else base values
        if (selectedView == ComparisonPair.Target_Contributor) return getTargetMap();
        else return getBaseMap();
    }

    /**
     * Returns the data for the right table; it pairs with getLeftMap in applyChanges.
     */
    protected Map getRightMap()
    {
        // right side: target values when comparing base with target, else contributor values
        if(selectedView == ComparisonPair.Base_Target)
            return getTargetMap();
        else
            return getContributorMap();
    }
    
    /**
     * Lazy getter: it builds this side's map the first time it is asked for and returns the cached
     * map afterwards.
     */
    private Map getBaseMap()
    {
        if (baseMap == null) 
        {
            baseMap = buildMap(ModelTarget.Base);
        }
        
        return baseMap;
    }

    private Map getTargetMap()
    {
        if (targetMap == null) 
        {
            targetMap = buildMap(ModelTarget.Target);
        }
        return targetMap;
    }
    
    private Map getContributorMap()
    {
        if (contributorMap == null) 
        {
            contributorMap = buildMap(ModelTarget.Contributor);
        }
        return contributorMap;
    }

    /**
     * Only children accepted by MaskKeys.isMaskKey are kept, keyed by child name; a child with
     * no value for the chosen side is left out, so the map may be empty.
     */
    private Map buildMap(ModelTarget type)
    {
        // If two accepted children share a name, the later child's text replaces the earlier one.
        Map map = new HashMap();
        List nodes = model.getElement().getChildren2();
        for(MergeDiffNode node : (List<MergeDiffNode>)nodes)
        { 
            if (MaskKeys.isMaskKey(node.getName()))
            {
                String text = null;
                switch(type) 
                {
                    case Base        : text = node.getAncestorValue(); break;
                    case Target      : text = node.getTargetValue(); break;
                    case Contributor : text = node.getContributorValue(); break;
                    // An unrecognized side only logs a warning; text stays null and the child is
                    // skipped.
                    default : log.warn("Unexpected flavor: "+type);
                }
                if (text != null)
                    map.put(node.getName(), text);
            }
        }            
        return map;
    }

    @Override
    protected boolean applyChanges()
    {
        // On a parse error for either side the user gets an error dialog, false is returned, and
        // the tables keep their previous models and listeners.
        boolean success = true;

        Map leftMap = getLeftMap();
        Map rightMap = getRightMap();

        Matrix leftTable  = null;
        Matrix rightTable = null;

        try
        {
            leftTable  = MaskParser.parseMaskMap(leftMap);
            rightTable = MaskParser.parseMaskMap(rightMap);            
        }
        catch(MaskParseException e)
        {
            log.error("", e);
            UserMessage.error(LocalizedMessages.getMessage(MessageKey.msg_dlg_attr_detail_mask_parse_exception),
                                LocalizedMessages.getMessage(ComponentMessages.dlg_title_error));
            success = false;
        }

        if (success)
        {
            ElementMatcher matcher = new ElementMatcher(leftTable, rightTable);
            // Matching produces the forward map from left cells to right cells and the backward
            // map for the reverse, passed to the base and target listeners respectively.
            matcher.match();
		
            // Listeners come off before the models change, so selection events fired by the swap
            // are not mirrored using the old maps.
            removeSelectionListeners();

            baseTable.setModel(new MaskParamTableModel(this, leftTable));
            targetTable.setModel(new MaskParamTableModel(this, rightTable));
 		
            // New models bring new columns, so renderers and widths must be applied again after
            // each setModel.
            configureColumns(baseTable);
            configureColumns(targetTable);

            installSelectionListeners(matcher.getForward(), matcher.getBackward());
            // The initial selection is applied last, once listeners exist, so the
            // selection propagates to the other side.
            selectAttributeCell();
	    }

        return success;        
    }

    @Override
    protected ParamTableModel createTableModel(Matrix table)
    {
        return new MaskParamTableModel(this, table);
    }

    @Override
    protected HashSet getCheckBoxKeys()
    {
        // Columns with these keys are drawn as check boxes, ticked when their text is on.
        return maskKeys;
    }

    @Override
    protected int getColumnWidth(String key)
    {
        // Preferred widths in pixels per column key; any key not listed gets 70.
        int width = key.equals("Order") ? 30 :
                    key.equals("MaskPromptString") ? 100 :
                    key.equals("MaskVariables") ? 100 :
                    key.equals("MaskValueString") ? 60 :
                    key.equals("MaskStyleString") ? 60 :
                    key.equals("Evaluate") ? 60 :
                    key.equals("MaskTunableValueString") ? 60 :
                    key.equals("MaskTabNameString") ? 70 :
                    key.equals("MaskEnableString") ? 70 :
                    key.equals("MaskVisibilityString") ? 120 :
                    key.equals("MaskCallbackString") ? 75 :
                    key.equals("MaskToolTipString") ? 75 :

                    key.equals("MaskVarAliasString") ? 70 : 70;


        return width;
    }
}
