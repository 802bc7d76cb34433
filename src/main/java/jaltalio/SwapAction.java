package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Swaps the left and right models of the start dialog, with their subsystem paths.
 */
class SwapAction implements ActionListener
{
    final StartMergeDialog owner;

    SwapAction(StartMergeDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // A single call on the left model, with the right model as argument, is the whole swap.
        // Nothing else is updated here.
        owner.leftModel.swapPaths(owner.rightModel);
    }
}
