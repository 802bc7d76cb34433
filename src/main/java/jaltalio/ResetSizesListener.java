package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Lays out the lower split again when the info panel is expanded or collapsed.
 */
class ResetSizesListener implements ActionListener
{
    final MergeWindow owner;

    ResetSizesListener(MergeWindow owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Runs on every expand and collapse, so the split is laid out again from its components'
        // preferred sizes.
        owner.lowerSplit.resetToPreferredSizes();
    }
}
