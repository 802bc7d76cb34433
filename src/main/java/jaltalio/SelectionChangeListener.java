/*
 * Callback that receives the tag state maps from before and after a model change.
 */
package jaltalio;

import java.util.Map;

interface SelectionChangeListener
{
    void onSelectionChanged(Map previousSelection, Map newSelection);
}
