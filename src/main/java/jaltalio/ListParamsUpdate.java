/*
 * Applies the attributes of one List section of a block through the MATLAB function
 * sm_set_list_params. isExcluded reports the five names in listParamNames as excluded for the
 * inherited AttributeDiffBase. collectListParams turns entries that have a value into name/value
 * pairs and marks them consumed. setListParams sends those pairs after the block path and reports
 * the properties MATLAB left unset.
 */
package jaltalio;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;

public class ListParamsUpdate extends AttributeDiffBase {
    private static final Logger logger = Logger.getLogger(ListParamsUpdate.class);

    /**
     * Names that isExcluded reports as excluded for List sections.
     */
    private static final HashSet listParamNames = new HashSet(
            Arrays.asList(new String[] {
                    "PortNumber",
                    "PortBlockIndex",
                    "IsComposite",
                    "ListType",
                    "Version" }));

    public ListParamsUpdate(StructuredDiffNode listSection, boolean isAncestorPhase)
    {
        super(listSection, isAncestorPhase);
    }

    @Override
    protected boolean isExcluded(String attrName) {
        return listParamNames.contains(attrName);
    }

    private void collectListParams(LinkedList paramList)
    {
        // Iterates the inherited attributes map in its own value order, so the pair order follows
        // that map.
        for (Iterator i = attributes.values().iterator(); i.hasNext(); ) {
            AttrDiffEntry entry = (AttrDiffEntry) i.next();
            String value;
            // Entries without a value are only warned about. They are neither sent nor marked
            // consumed.
            if( entry.value != null)
                value = entry.value;
            else {
                value = null;
                logger.warn("Unknown default value for List attribute: " + entry.name);
            }
            if( value != null) {
                paramList.add(quote(entry.name));
                value = ModelSimulinkUtil.toMatlabCharLiteral(value);
                paramList.add(value);
                // Only entries actually sent are marked consumed.
                entry.consumed = true;
            }
       }
   }

    public String setListParams(MatlabEngine engine, String srcBlockAbsPath) {
        String notMerged = "";
        LinkedList paramList = new LinkedList();
        collectListParams(paramList);
        // With no pairs, MATLAB is not called and an empty string is returned.
        if (!paramList.isEmpty()) {
            int size = paramList.size();
            String[] params = (String[]) paramList.toArray(new String[size]);
            // The arguments are the block path followed by name, value, name, value and so on.
            String[] paramsWBPath = new String[size+1];
            paramsWBPath[0] = srcBlockAbsPath;
            System.arraycopy(params, 0, paramsWBPath, 1, params.length);

            // sm_set_props and sm_unset_props are read back after the call to report what MATLAB
            // applied or left out.
            String[] rets = new String[] { "retValue", "errorMsg", "sm_set_props", "sm_unset_props" };
            engine.callFunction(rets, "sm_set_list_params", paramsWBPath);
            SimulinkModelUtil.checkResult(engine, "sm_set_list_params");
            if( engine.hasVariable("sm_unset_props")) {
                String unset_props = engine.getStringVariable("sm_unset_props");
                // A non-empty list is reported to the caller; for example an unset value "X" gives
                // "List: [X]".
                if( !unset_props.isEmpty()) {
                    logger.warn("Unset List props for " + srcBlockAbsPath + ":" +
                            " block: " + unset_props );
                    notMerged = "List: [" + unset_props + "]";
                }
            }
            if( engine.hasVariable("sm_set_props")) {
                String set_props = engine.getStringVariable("sm_set_props");
                // Properties that were set are only logged, never reported.
                if( !set_props.isEmpty()) {
                    logger.info("Set props for " + srcBlockAbsPath + " block: " + set_props);
                }
            }
        }
        return notMerged;
    }

}
