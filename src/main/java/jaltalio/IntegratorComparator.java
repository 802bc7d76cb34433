/*
 * Scores two port elements 1.0 when they are judged to be the same port and 0.0 otherwise, working
 * from port-number strings and the blocks that own the ports. Chart ports and subsystem outports
 * defer to associations already held in the owning BlockComparator's store. Integrator blocks
 * apply port-number rules that depend on their optional state and saturation ports. Other blocks
 * compare the numbers as text.
 */
package jaltalio;

class IntegratorComparator extends BlockComparatorBase implements Scorer {

    /**
     * Gives access to the BlockComparator's store for the association lookups.
     */
    final BlockComparator owner;

    IntegratorComparator(BlockComparator owner) {
        this.owner = owner;
    }

    @Override
    public float score(Element2 first, Element2 second) {
        PortElement leftElem = (PortElement) first;
        PortElement rightElem = (PortElement) second;
        String left = leftElem.getPortNumber().getValue().asString();
        String right = rightElem.getPortNumber().getValue().asString();
        // A missing port number on either side scores 0. Parents are cast to BlockNode2, so each
        // port's parent must be a block.
        if (left != null && right != null) {
            BlockNode2 leftBlock = (BlockNode2) leftElem.getParent();
            BlockNode2 rightBlock = (BlockNode2) rightElem.getParent();
            boolean result = false;
            // Chart ports and subsystem outports are found by port number and scored by whether
            // the store already associates them.
            if (leftBlock.getChart() != null && rightBlock.getChart() != null) {
                Port2 leftPort = StateflowMergeUtils.findPortAny(leftBlock.getChart(), left);
                Port2 rightPort = StateflowMergeUtils.findPortAny(rightBlock.getChart(), right);
                result = this.owner.store.areAssociated(leftPort, rightPort);
            } else if (leftBlock.getSubsystem() != null && rightBlock.getSubsystem() != null) {
                BlockNode2 leftOutport = ModelSimulinkUtil.findOutportByPort(leftBlock.getSubsystem(), left);
                BlockNode2 rightOutport = ModelSimulinkUtil.findOutportByPort(rightBlock.getSubsystem(), right);
                result = this.owner.store.areAssociated(leftOutport, rightOutport);
            } else if (leftBlock.getBlockType().equals("DiscreteIntegrator") || leftBlock.getBlockType().equals("Integrator")) {
                Attribute leftParam = leftBlock.getParam("ShowStatePort");
                Attribute rightParam = leftBlock.getParam("ShowSaturationPort");
                Attribute listParam1 = rightBlock.getParam("ShowStatePort");
                Attribute listParam2 = rightBlock.getParam("ShowSaturationPort");
                boolean showStatePort1 = leftParam != null && "on".equals(leftParam.getValue().asString());
                boolean showStatePort2 = listParam1 != null && "on".equals(listParam1.getValue().asString());
                boolean saturationPort1 = rightParam != null && "on".equals(rightParam.getValue().asString());
                boolean saturationPort2 = listParam2 != null && "on".equals(listParam2.getValue().asString());
                // Port 1 pairs only with port 1. Ports 2 and 2 pair when both the state and
                // saturation flags agree across sides. Left 2 pairs with right 3 when the left
                // ShowSaturationPort is not on. Left 3 pairs with right 3 always, and with right 2
                // when the right ShowSaturationPort is not on. Example: left 2, right 3, left
                // saturation off gives 1.0. Other mixes among 1 to 3 stay 0; other numbers must be
                // equal.
                if (left.equals("1")) {
                    result = right.equals("1");
                } else if (left.equals("2")) {
                    if (right.equals("2")) {
                        result = showStatePort1 == showStatePort2 && saturationPort1 == saturationPort2;
                    } else if (right.equals("3")) {
                        result = !saturationPort1;
                    }
                } else if (left.equals("3")) {
                    if (right.equals("3")) {
                        result = true;
                    } else if (right.equals("2")) {
                        result = !saturationPort2;
                    }
                } else {
                    result = left.equals(right);
                }
            } else {
                result = left.equals(right);
            }

            return result ? 1.0F : 0.0F;
        } else {
            return 0.0F;
        }
    }
}
