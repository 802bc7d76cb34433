package jaltalio;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * This class stores the default attribute filters available to all users.
 */
public class DefaultAttributeFilters {

    /**  A set of filters related to layout configurations. */
    public static final ListAttributeFilter LAYOUT_FILTER = new ListAttributeFilter(
            "Layout",
            FilterMode.Exclude,
            true,
            Arrays.asList(new String[] {
                    "NamePlacement",
                    "Location",
                    "Points",
                    "Position",
                    "Labels",
                    "MaskDisplay",
                    "LegendLocations",
                    "Orientation",
                    "BlockRotation",
                    "BlockMirror",
                    "ZOrder",
                    "labelPosition",
                    "midPoint",
                    "position",
                    "stampAngle",
                    "src.intersection",
                    "dst.intersection",
                    "ConfigPrmDlgPosition"
            }));

    /**  A set of filters for the Stateflow internal attributes. */
    public static final PatternAttributeFilter STATEFLOW_INTERNAL_FILTER = new PatternAttributeFilter(
            "Stateflow internal attributes",
            FilterMode.Exclude, BaseFilter.PRIORITY_HIGH, true,
            "*",
            Arrays.asList(new String[] {
                    "id",
                    "machine",
                    "chart",
                    "subviewer",
                    "treeNode",
                    "linkNode",
                    "subLink",
                    "quantum",
                    "firstData",
                    "firstEvent",
                    "firstTarget",
                    "firstTransition",
                    "firstJunction",
                    "firstSubWire",
                    "src.id",
                    "dst.id",
                    "viewObj",
                    "ssIdNumber",
                    "chartFileNumber",
                    "ssIdHighWaterMark",
                    "truthTable.checksum",
                    "simulink.blockName",
                    "toolbarMode",
                    "src.SSID",
                    "dst.SSID",
                    "SSID",
                    "outputData",
                    "outputState",
                    "stateTable",
                    "comment.implicit"
            }));
    
    /** A set of filters for the Simulink internal attributes. */
    public static final PatternAttributeFilter SIMULINK_INTERNAL_FILTER = new PatternAttributeFilter(
            "Simulink internal attributes",
            FilterMode.Exclude, BaseFilter.PRIORITY_HIGH, true,
            "*",
            Arrays.asList(new String[] {
                    "SIDHighWatermark",
                    "SID",
                    "$ObjectID",
                    "*.$ObjectID"
            }));

    /** A set of filters for Simulink Blocks excluded by default. */
    public static final PatternAttributeFilter SIMULINK_BLOCK_EXCLUDED_FILTER = new PatternAttributeFilter(
            "Simulink Block attributes excluded by default",
            FilterMode.Exclude, BaseFilter.PRIORITY_HIGH, true,
            new HashSet(Arrays.asList(new String[] {
                    "Block", "Port" })),
            Arrays.asList(new String[] {
                    "LibraryVersion",
                    "Port.PropagatedSignals",
                    "ModelReferenceVersion"
            }));

    /** A set of filters related to user preferences regarding the visual model layout and zoom settings. */
    public static final ListAttributeFilter VISUAL_PREFERENCES_FILTER = new ListAttributeFilter(
            "Visual Preferences",
            FilterMode.Exclude,
            true,
            Arrays.asList(new String[] {
                    "BdWindowsInfo.WindowsInfo.Location",
                    "BdWindowsInfo.WindowsInfo.EditorsInfo.Extents",
                    "BdWindowsInfo.WindowsInfo.EditorsInfo.Offset",
                    "BdWindowsInfo.WindowsInfo.EditorsInfo.ZoomFactor",
                    "BdWindowsInfo.WindowsInfo.EditorsInfo.LoadSaveID",
                    "BdWindowsInfo.WindowsInfo.EditorsInfo.ViewObjType",
                    "BdWindowsInfo.WindowsInfo.ModelBrowserInfo.Filter",
                    "BdWindowsInfo.WindowsInfo.ModelBrowserInfo.Visible",
                    "BdWindowsInfo.WindowsInfo.ModelBrowserInfo.DockPosition",
                    "BdWindowsInfo.WindowsInfo.ModelBrowserInfo.Width",
                    "BdWindowsInfo.WindowsInfo.ModelBrowserInfo.Height",
                    "BdWindowsInfo.WindowsInfo.ExplorerBarInfo.Visible",
                    "BdWindowsInfo.WindowsInfo.WindowState",
                    "FontAngle",
                    "FontName",
                    "FontSize",
                    "FontWeight",
                    "BackgroundColor",
                    "DropShadow",
                    "ForegroundColor",
                    "HorizontalAlignment",
                    "VerticalAlignment",
                    "InternalMargins",
                    "FixedHeight",
                    "FixedWidth",
                    "AutoSize",
                    "WordWrap",
                    "ModelBrowserVisibility",
                    "ModelBrowserWidth",
                    "Open",
                    "ScreenColor",
                    "ZoomFactor",
                    "stateFontS.fontName",
                    "stateFontS.fontWeight",
                    "stateFontS.fontAngle",
                    "stateFontS.defaultFontSize",
                    "transitionFontS.fontName",
                    "transitionFontS.fontWeight",
                    "transitionFontS.fontAngle",
                    "transitionFontS.defaultFontSize",
                    "arrowSize",
                    "fontSize",
                    "dataLimits",
                    "eml.editorLayout",
                    "isGrouped",
                    "screen",
                    "subviewer",
                    "subviewS.fontSize",
                    "subviewS.panLimits",
                    "subviewS.pos",
                    "subviewS.x1",
                    "subviewS.y1",
                    "subviewS.zoomFactor",
                    "truthTable.editorLayout",
                    "viewLimits",
                    "visible",
                    "windowPosition",
                    "zoomFactor",
                    "ZoomFactor"
            }));
    
    /**  A set of filters related to printing and printing preferences. */
    private static final PatternAttributeFilter PRINTING_PREFERENCES_FILTER = new PatternAttributeFilter(
            "Printing Preferences",
            FilterMode.Exclude, BaseFilter.PRIORITY_HIGH, true,
            "*",
            Arrays.asList(new String[] {
                    "PaperOrientation",
                    "PaperPositionMode",
                    "PaperType",
                    "PaperUnits",
                    "TiledPaperMargins",
                    "TiledPageScale",
                    "ShowPageBoundaries"
            }));
    
    /**  A set of filters related to Simulink Model properties. */
    private static final PatternAttributeFilter MODEL_PROPERTIES_FILTER = new PatternAttributeFilter(
            "Model properties excluded by default",
            FilterMode.Exclude, BaseFilter.PRIORITY_HIGH, true,
            "Model",
            Arrays.asList(new String[] {
                    "Name",
                    "LastModifiedDate",
                    "ModelVersionFormat",
                    "RTWModifiedTimeStamp",
                    "modified",
                    "DataLoggingOverride.model_",
                    "DataLoggingOverride.Array.char",
                    "DataLoggingOverride.Array.Cell"
            }));
    
    /**  A set of filters related to Chart properties. */
    private static final PatternAttributeFilter CHART_NAME_FILTER = new PatternAttributeFilter(
            "Chart name excluded by default",
            FilterMode.Exclude, BaseFilter.PRIORITY_HIGH, true,
            "Stateflow.Chart",
            Arrays.asList(new String[] {
                    "name"
            }));
    
    /**  A set of filters related to GraphicalInterface parameters. */
    private static final PatternAttributeFilter GRAPHICAL_INTERFACE_FILTER = new PatternAttributeFilter(
            "GraphicalInterface parameters excluded by default",
            FilterMode.Exclude, BaseFilter.PRIORITY_HIGH, true,
            "GraphicalInterface",
            Arrays.asList(new String[] {
                    "ComputedModelVersion"
            }));
    
    /**  A set of filters related to System parameters. */
    private static final PatternAttributeFilter SYSTEM_PARAMETERS_FILTER = new PatternAttributeFilter(
            "System parameters excluded by default",
            FilterMode.Exclude, BaseFilter.PRIORITY_HIGH, true,
            new HashSet(Arrays.asList(new String[] {
                    "topSystem", "System" })),
            Arrays.asList(new String[] {
                    "Name",
                    "SIDHighWatermark"
            }));
    
    /**  A set of filters related to Machine parameters. */
    private static final PatternAttributeFilter MACHINE_PARAMETERS_FILTER = new PatternAttributeFilter(
            "Machine parameters excluded by default",
            FilterMode.Exclude, BaseFilter.PRIORITY_HIGH, true,
            "Stateflow.Machine",
            Arrays.asList(new String[] {
                    "name",
                    "created",
                    "sfVersion"
            }));

    /**  A set of filters related to ModelReference parameters. */
    private static final PatternAttributeFilter MODEL_REFERENCE_FILTER = new PatternAttributeFilter(
            "ModelReference parameters excluded by default",
            FilterMode.Exclude, BaseFilter.PRIORITY_HIGH, true,
            "ModelReference",
            Arrays.asList(new String[] {
                    "List",
                    "List.*"
            }));
    
    public static final SubSystemPortsFilter BLOCK_PARAMETER_FILTER = new SubSystemPortsFilter();
    private static final DuplicateInportPortFilter PARAMETER_FILTER = new DuplicateInportPortFilter();
    private static final SourceBlockDiagramFilter REFERENCE_FILTER = new SourceBlockDiagramFilter();
    private static final BusElementFilter BUS_ELEMENT_FILTER = new BusElementFilter();

    /**  A set of filters related to Line properties. */
    private static final PatternAttributeFilter LINE_PARAMETERS_FILTER = new PatternAttributeFilter(
            "Line parameters excluded by default",
            FilterMode.Exclude, BaseFilter.PRIORITY_HIGH, true,
            "Line",
            Arrays.asList(new String[] {
                    "SrcBlock",
                    "DstBlock",
                    "SrcPort",
                    "DstPort",
                    "Name"
            }));

    /**  A set of filters related to Function LabelString. */
    private static final PatternAttributeFilter FUNCTION_LABEL_FILTER = new PatternAttributeFilter(
    		"LabelString attribute in Function",
    		FilterMode.Exclude, BaseFilter.PRIORITY_HIGH, true,
    		new HashSet(Arrays.asList(new String[] {
    				"Stateflow.Function", "Stateflow.SLFunction", "Stateflow.EMFunction" })),
    				Arrays.asList(new String[] {
    						"labelString"
    				}));
    
    /**  A set of filters related to TruthTable properties. */
    private static final PatternAttributeFilter TRUTH_TABLE_LABEL_FILTER = new PatternAttributeFilter(
            "LabelString attribute in Stateflow TruthTable",
            FilterMode.Exclude, BaseFilter.PRIORITY_HIGH, true,
            "Stateflow.TruthTable",
            Arrays.asList(new String[] {
                    "labelString"
            }));
    
    /**  A set of filters related to TruthTable properties. */
    private static final PatternAttributeFilter TRUTH_TABLE_SCRIPT_FILTER = new PatternAttributeFilter(
            "eml.script in Simulik TruthTable",
            FilterMode.Exclude, BaseFilter.PRIORITY_HIGH, true,
            "Stateflow.TruthTable",
            Arrays.asList(new String[] {
                    "eml.script"
            }));

    /**  A set of filters related to Chart Properties. */
    private static final PatternAttributeFilter CHART_PATH_FILTER = new PatternAttributeFilter(
            "Path attribute in Chart",
            FilterMode.Exclude, BaseFilter.PRIORITY_HIGH, true,
            "Stateflow.Chart",
            Arrays.asList(new String[] {
                    "path"
            }));

    /**
     * Applies to top-level blocks or the model whose name or type is "Block" or "Model".
     */
    private static final PatternAttributeFilter TARGETLINK_DATE_FILTER = new PatternAttributeFilter(
    		"TargetLink Date",
    		FilterMode.Exclude, BaseFilter.PRIORITY_HIGH, true,
    		new HashSet(Arrays.asList(new String[] {
    				"Block", "Model" })),
    				Arrays.asList(new String[] {
    						"TargetLink.date"
    				}));

    
    /**
     * Finds the first applicable filter capable of matching the given attribute and parent path.
     * 
     * @param parentPath the path of the parent element to which the attribute belongs  
     * @param attributeName the name of the attribute to find a match for
     * @param sortedFilters a list of filters sorted in the order in which they should be applied
     */
    public static AbstractAttributeFilter findFilter(Element2 parentPath, String attributeName, List sortedFilters) {
    	// find the first exclude filter that filters out the given attribute
        AbstractAttributeFilter matchingFilter = null;
        
        // next, if there was no matching exclude filter, look for an include filter that matches, as well as any include filter that does not match
        // if there are any non-matching include filters, that are applicable to this attribute, the attribute should be removed
        AbstractAttributeFilter matchingIncludeFilter = null;
        AbstractAttributeFilter nonMatchingIncludeFilter = null;
        
        for (Iterator itFilter = sortedFilters.iterator(); itFilter.hasNext();) {
            AbstractAttributeFilter filter = (AbstractAttributeFilter) itFilter.next();
            // Exclude filters win over Include filters no matter where they sit in the list.
            if (filter.getMode().equals(FilterMode.Exclude)) {
                // exclude filters take priority and should be applied first
                if (filter.matchesAttribute(attributeName, parentPath)) {
                    // we have a match, so stop now
                    matchingFilter = filter;
                    // Stopping early is safe because no later result can override an Exclude
                    // match.
                    break;
                }
            }
            else {
                // general include filters apply when no "exclude" filter has matched the attribute
                if (filter.matchesAttribute(attributeName, parentPath)) {
                    // Keeps the earliest matching Include filter, so list order decides which one
                    // is reported.
                    if (matchingIncludeFilter == null) {
                        matchingIncludeFilter = filter;
                    }
                }
                else {
                    // don't break here, since there may be "exclude" filters to apply after
                    nonMatchingIncludeFilter = filter;
                }
            }
        }
        
        // give priority to exclude and general include filters when a match was found
        if (matchingFilter != null) {
            return matchingFilter;
        }
        // only display the matching include filters, if there were no non-matching ones
        else if (nonMatchingIncludeFilter == null) {
            // Null when no filter matched at all.
            return matchingIncludeFilter;
        }
        // otherwise, return nothing
        else {
            return null;
        }
    }
    
	/** Returns a list of all attribute filters. */
	public static List getAllFilters() {
		// Builds a new fixed-size list on each call; add and remove are not supported.
		// LAYOUT_FILTER and VISUAL_PREFERENCES_FILTER are not included; they come from
		// getDefaultListFilters.
		return Arrays.asList(new AbstractAttributeFilter[] { STATEFLOW_INTERNAL_FILTER,
				SIMULINK_INTERNAL_FILTER,
				PRINTING_PREFERENCES_FILTER,
				SIMULINK_BLOCK_EXCLUDED_FILTER,
				REFERENCE_FILTER,
				MODEL_PROPERTIES_FILTER,
				GRAPHICAL_INTERFACE_FILTER,
				SYSTEM_PARAMETERS_FILTER,
				MACHINE_PARAMETERS_FILTER,
				BLOCK_PARAMETER_FILTER,
				PARAMETER_FILTER,
				LINE_PARAMETERS_FILTER,
				FUNCTION_LABEL_FILTER,
				TRUTH_TABLE_LABEL_FILTER,
				TRUTH_TABLE_SCRIPT_FILTER,
				TARGETLINK_DATE_FILTER,
				CHART_NAME_FILTER,
				CHART_PATH_FILTER,
				BUS_ELEMENT_FILTER,
				MODEL_REFERENCE_FILTER
		});
	}

    /** 
     * Returns a list of default list-based filters, which list all the attributes explicitly instead of using a pattern.
     */
    public static List getDefaultListFilters() {
        // Fixed-size list; callers cannot add or remove entries.
        return Arrays.asList(new ListAttributeFilter[] {
                LAYOUT_FILTER,
                VISUAL_PREFERENCES_FILTER
        });
    }
        
}
