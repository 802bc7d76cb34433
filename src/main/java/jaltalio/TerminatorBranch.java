/*
 * A branch without a destination: it reports no destination block and labels itself with a bare
 * arrow.
 */
package jaltalio;

public class TerminatorBranch extends Branch {
    public TerminatorBranch(ParsedElement pe) {
        super(pe);
    }

    @Override
    public BlockNode2 getDestinationBlock() {
        return null;
    }

    @Override
    public String getLabel() {
        return " -> ";
    }
}
