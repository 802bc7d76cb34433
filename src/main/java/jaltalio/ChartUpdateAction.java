/*
 * Stateflow chart update that reuses the inherited element update. It changes only its own
 * description and adds 'Name' to the list that the parent's buildParams returns.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;
import java.util.List;

public class ChartUpdateAction extends StateflowElementUpdate
{
	public ChartUpdateAction(MergeNode2 change, File targetRootTempDir, File catRootTempDir,
							 NamedObject srcBlock, NamedObject dstBlock, List diffs)
	{
        super(change, targetRootTempDir, catRootTempDir, srcBlock, dstBlock, diffs);
	}

    @Override
    public String describe() {
		return LocalizedMessages.formatMessage2(MessageKey.merge_action_update_chart_params,
									contributor.getLabel());
	}

    @Override
    protected List buildParams() {
        List paramsAndValues = super.buildParams();
        // Added after all parent entries, as a lone quoted name with no value paired here.
        paramsAndValues.add("'Name'");
        return paramsAndValues;
    }
}
